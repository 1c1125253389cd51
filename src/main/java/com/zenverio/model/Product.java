/*
 * Product holds one listing and also handles its storage and server traffic. It reads and writes
 * JSON files in the app's private storage and posts requests to the server whose base address is
 * the lien string resource. The local list lives in products.info, which addProduct and
 * removeProduct keep and getLocalProducts reads. The main stream is cached in stream.info, with
 * the newest item's id in laststream.info. Every network method that returns a list decodes a JSON
 * array into ProductExtended objects, then sets each item's user and category from the same array
 * by index. readFile's "0" on failure is why callers test content lengths.
 */
package com.zenverio.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zenverio.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Product {
	/**
	 * Selectors for the type argument of getUserProducts; each one picks a different endpoint or
	 * action value.
	 */
	public static int USER_PRODUCTS = 0;
	public static int BONNE_AFFAIRE = 1;
	public static int JE_LAI = 2;
	
	/**
	 * Gson reads and writes these fields under these exact names, both for the server's JSON and
	 * for products.info, so renaming one changes the format that is stored and expected.
	 */
	protected int id;
	protected boolean owner;
	protected String title;
	protected double price;
	protected String currency;
	protected String by;
	protected String adress;
	protected double latitude;
	protected double longitude;
	/**
	 * Serialised with the pattern yyyy-MM-dd'T'HH:mm:ssZ by every Gson built in this class except
	 * the plain one in toJSON.
	 */
	protected Date date;
	protected String description;
	protected String photo;
	/**
	 * These stay 0 when the decoded JSON leaves them out.
	 */
	protected int quality=0;
	protected int visiblity=0;
	protected int views=0;
	/**
	 * Set from the raw JSON by the list methods after the main decode, and by
	 * ProductExtended.loadData.
	 */
	protected Category category;
	protected User user;

	/**
	 * This Gson has no date pattern, so date comes out in Gson's default format rather than the
	 * pattern used for the files and the server.
	 */
	public String toJSON() {
		Gson gson = new Gson();		
		return gson.toJson(this);
	}	
	
	/**
	 * Appends p, not this, to products.info by reading the whole file, decoding it, adding and
	 * writing it all back. A missing file reads as "0", and any content under two characters is
	 * replaced by an empty array before decoding.
	 */
	public void addProduct(Context c,Product p){
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
		String jsonOutput =readFile("products.info",c);
		Type listType = new TypeToken<List<Product>>(){}.getType();
		
		if (jsonOutput.length()<2) {
			List<Product> products = new ArrayList<Product>();
			jsonOutput=gson.toJson(products);
		}

	    List<Product> products=gson.fromJson(jsonOutput, listType );
	    
	    // No id check is made, so adding the same product twice stores it twice; removeProduct
	    // then drops both copies.
	    products.add(p);
	    
	    String jsonInput = gson.toJson(products);
	    
	    writeFile("products.info", jsonInput,c);
	}
	
	/**
	 * Rewrites products.info without every entry whose id equals p's id, using the same read,
	 * decode and write cycle as addProduct.
	 */
	public void removeProduct(Context c,Product p){
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
		String jsonOutput =readFile("products.info",c);
		Type listType = new TypeToken<List<Product>>(){}.getType();
		
		if (jsonOutput.length()<2) {
			List<Product> products = new ArrayList<Product>();
			jsonOutput=gson.toJson(products);
		}
	    
	    List<Product> products=gson.fromJson(jsonOutput, listType );
	    
	    for(int i=0;i<products.size();i++){
	    	if(products.get(i).getId()==p.getId()){
	    		products.remove(i);
	    		// Steps back after a removal so that the element which slid into index i is
	    		// checked too; without this, the second of two adjacent matches would be skipped.
	    		i--;
	    	}
	    }
	    
	    String jsonInput = gson.toJson(products);
	    
	    writeFile("products.info", jsonInput,c);
	}
	
	/**
	 * Decodes products.info as ProductExtended, so fields that only ProductExtended has stay false
	 * or 0. Content under two characters, including the "0" of a missing file, gives an empty
	 * list.
	 */
	public List<ProductExtended> getLocalProducts(Context c) {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
		String jsonOutput =readFile("products.info",c);
		
		List<ProductExtended> products= new ArrayList<ProductExtended>();

		if (jsonOutput.length()<2) return products;

		Type listType = new TypeToken<ArrayList<ProductExtended>>(){}.getType();
		products= gson.fromJson(jsonOutput, listType);
		
		return products;
	}
	

	/**
	 * Fetches the newest part of the main stream, using stream.info as the cache and
	 * laststream.info as the marker. With no usable cache it asks for last=new; otherwise it sends
	 * the stored id, and the server answers "uptodate", "error" or a new array.
	 */
	public List<ProductExtended> getLastProducts(Context c) {
		List<ProductExtended> products= new ArrayList<ProductExtended>();
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
		String jsonOutput=readFile("stream.info",c);
		String lien=c.getResources().getString(R.string.lien)+"api/product/stream?user=";
		Type listType = new TypeToken<ArrayList<ProductExtended>>(){}.getType();		
		
		
		try {
			// instantiates httpclient to make request
			HttpClient httpclient = new DefaultHttpClient();
			// Loaded only to put the current user's id into the query.
			User us = new User();
			us.loadData(c);
			
			// Five characters is the cache threshold: "0" from a missing file and "[]" both fall
			// below it, while an array holding even one object is longer.
			if(jsonOutput.length()<5){
			
				HttpPost httppost = new HttpPost(lien +us.getId()+"&last=new");
	          		// url with the post data			
	          String reponse=EntityUtils.toString(
	             httpclient.execute(httppost).getEntity()
	          );
	          
	          JsonParser parser = new JsonParser();
	          JsonArray array = parser.parse(reponse).getAsJsonArray();
	          products=gson.fromJson(reponse, listType );
	          
	          // Each item's user and category are decoded again from its raw array element and set
	          // by index, which relies on the list and the array having the same size and order.
	          for(int i=0;i<array.size();i++){
	        	  User u=gson.fromJson(array.get(i).getAsJsonObject().get("user"), User.class);
	        	  products.get(i).setUser(u);
	        	  Category cat=gson.fromJson(array.get(i).getAsJsonObject().get("category"), Category.class);
	        	  products.get(i).setCategory(cat);
	          }
	          
	          writeFile("stream.info", reponse,c);
				// Stores the id of the first returned item as the marker for the next request. An
				// empty array has none, and is kept as a cache that counts as no cache.
				if(!products.isEmpty())
				writeFile("laststream.info", products.get(0).getId()+"",c);
				
				return products;
				
			}
			else{
			// The stored marker is appended as it is. If getStreamProducts wrote stream.info
			// before laststream.info existed, readFile yields "0" and last=0 is sent.
			HttpPost httppost = new HttpPost(lien +us.getId()+"&last="+readFile("laststream.info",c));
          		// url with the post data
			
          String reponse=EntityUtils.toString(
             httpclient.execute(httppost).getEntity()
          );
          
          Log.e("URL", lien +us.getId()+"&last="+readFile("laststream.info",c));
       
          // The server has nothing newer, so the cached array is decoded again and returned, with
          // user and category reattached as in the first branch.
          if(reponse.equals("uptodate")){

	         JsonParser parser = new JsonParser();
	         JsonArray array = parser.parse(jsonOutput).getAsJsonArray();
	         products= gson.fromJson(jsonOutput, listType);
	              
	          for(int i=0;i<array.size();i++){
	        	  User u=gson.fromJson(array.get(i).getAsJsonObject().get("user"), User.class);
	        	  products.get(i).setUser(u);
	        	  Category cat=gson.fromJson(array.get(i).getAsJsonObject().get("category"), Category.class);
	        	  products.get(i).setCategory(cat);
	          }
          
	        return products;
        	 
          }
          else if(reponse.equals("error")){
        	  
              // On "error" the cached array is decoded by Gson alone, and the method falls through
              // to its final return.
              products= gson.fromJson(jsonOutput, listType);
       
          }else{
        	  
	          // Any other body is taken as a new JSON array: it replaces the cache, and its first
	          // item's id becomes the next marker.
	          JsonParser parser = new JsonParser();
	          JsonArray array = parser.parse(reponse).getAsJsonArray();
	          products= gson.fromJson(reponse, listType);
	              
	          for(int i=0;i<array.size();i++){
	        	  User u=gson.fromJson(array.get(i).getAsJsonObject().get("user"), User.class);
	        	  products.get(i).setUser(u);
	        	  Category cat=gson.fromJson(array.get(i).getAsJsonObject().get("category"), Category.class);
	        	  products.get(i).setCategory(cat);
	          }
			
			writeFile("stream.info", reponse,c);
			if(!products.isEmpty())
			writeFile("laststream.info", products.get(0).getId()+"",c);
			
			return products;
			
          }
			}
		} 

		catch (UnsupportedEncodingException e) {
			// Both of these are IOException subclasses caught before the fallback below, so they
			// return the list as it stands, still empty unless a decode had finished.
			Log.e("ERROR", e.toString());
		} catch (ClientProtocolException e) {
			Log.e("ERROR", e.toString());
        }
		// Offline, the cached stream is shown; a cache shorter than five characters is none.
		catch(HttpHostConnectException | UnknownHostException e){
			products= gson.fromJson(jsonOutput.length()<5 ? "[]" : jsonOutput, listType);
	        return products;
		}
		catch (IOException e) {
			Log.e("ERROR", e.toString());
			// Other I/O failures also fall back to the cache, but return through the method's
			// final line.
			products= gson.fromJson(jsonOutput.length()<5 ? "[]" : jsonOutput, listType);
		}
		return products;
	}
	
	/**
	 * Posts the streamload request for the current user with date in the JSON pattern, whose Z
	 * part prints an offset such as +0100. Nothing is cached, so any caught failure gives the list
	 * built so far, which is empty if the request failed.
	 */
	public List<ProductExtended> getLoadProducts(Date date,Context c) {
		List<ProductExtended> products= new ArrayList<ProductExtended>();
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern("yyyy-MM-dd'T'HH:mm:ssZ");		
		String lien=c.getResources().getString(R.string.lien)+"api/product/streamload?user=";
		
		try {
			User us = new User();
			us.loadData(c);
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
			// instantiates httpclient to make request
			HttpClient httpclient = new DefaultHttpClient();
			
	          		// url with the post data
	        Log.e("MORE",lien +us.getId()+"&date="+sdf.format(date));
	          
	        HttpPost httppost = new HttpPost(lien +us.getId()+"&date="+sdf.format(date));
	          
	        HttpResponse response = httpclient.execute(httppost);
	          
	        String reponse=EntityUtils.toString(response.getEntity());
	       Log.e("REPONSE", reponse);
	        Type listType = new TypeToken<ArrayList<ProductExtended>>(){}.getType();
	          
	        JsonParser parser = new JsonParser();
	        JsonArray array = parser.parse(reponse).getAsJsonArray();
	        products= gson.fromJson(reponse, listType);
	        
	        for(int i=0;i<array.size();i++){
	      	  User u=gson.fromJson(array.get(i).getAsJsonObject().get("user"), User.class);
	      	  products.get(i).setUser(u);
	      	  Category cat=gson.fromJson(array.get(i).getAsJsonObject().get("category"), Category.class);
	      	  products.get(i).setCategory(cat);
	        }
						
		} 
		
		catch (UnsupportedEncodingException e) {
			Log.e("ERROR", e.toString());
        } 
		catch (ClientProtocolException e) {
			Log.e("ERROR", e.toString());
        } 
		catch (UnknownHostException e) {
			Log.e("ERROR", e.toString());
        } 
		catch (IOException e) {
			Log.e("ERROR", e.toString());
        }
		return products;
	}
	
	/**
	 * USER_PRODUCTS uses streamuser, while BONNE_AFFAIRE and JE_LAI use streamuseraction with
	 * action 0 and 1. Any other type leaves url empty. Nothing is cached, so a failed request
	 * gives an empty list.
	 */
	public List<ProductExtended> getUserProducts(int type, int user,Context context) {
		List<ProductExtended> products= new ArrayList<ProductExtended>();
		
		try {
			String url="";
			
			if(type==Product.USER_PRODUCTS) url=context.getResources().getString(R.string.lien)+"api/product/streamuser?id="+user;
			else if(type==Product.BONNE_AFFAIRE) url=context.getResources().getString(R.string.lien)+"api/product/streamuseraction?id="+user+"&action=0";
			else if(type==Product.JE_LAI) url=context.getResources().getString(R.string.lien)+"api/product/streamuseraction?id="+user+"&action=1";
			
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
			// instantiates httpclient to make request
			HttpClient httpclient = new DefaultHttpClient();
	          
	        HttpPost httppost = new HttpPost(url);
	          
	        HttpResponse response = httpclient.execute(httppost);
	          
	        String reponse=EntityUtils.toString(response.getEntity());
	       
	        Type listType = new TypeToken<ArrayList<ProductExtended>>(){}.getType();
	          
	        JsonParser parser = new JsonParser();
	        JsonArray array = parser.parse(reponse).getAsJsonArray();
	        products= gson.fromJson(reponse, listType);
	        
	        for(int i=0;i<array.size();i++){
	      	  User u=gson.fromJson(array.get(i).getAsJsonObject().get("user"), User.class);
	      	  products.get(i).setUser(u);
	      	  Category cat=gson.fromJson(array.get(i).getAsJsonObject().get("category"), Category.class);
	      	  products.get(i).setCategory(cat);
	        }
						
		} 
		
		catch (UnsupportedEncodingException e) {
			Log.e("ERROR", e.toString());
        } 
		catch (ClientProtocolException e) {
			Log.e("ERROR", e.toString());
        } 
		catch (UnknownHostException e) {
			Log.e("ERROR", e.toString());
        } 
		catch (IOException e) {
			Log.e("ERROR", e.toString());
        }

		return products;
	}
	
	/**
	 * Returns the two parts of an underscore-separated body as strings, in the server's order:
	 * "3_7" gives "3" then "7". The body must contain an underscore for tab[1] to exist. A caught
	 * I/O failure gives an empty list.
	 */
	public ArrayList<String> getNbrUserAction(int user,Context context) {
		ArrayList<String> numbers=new ArrayList<String>();
		
		try {
			String url=context.getResources().getString(R.string.lien)+"api/product/nbruseraction?id="+user;
			
	          
	        HttpClient httpclient = new DefaultHttpClient();
	          
	        HttpPost httppost = new HttpPost(url);
	          
	        HttpResponse response = httpclient.execute(httppost);
	        
	        String[] tab=EntityUtils.toString(response.getEntity()).split("_");
	       
	        numbers.add(tab[0]);
	        numbers.add(tab[1]);
	        
	        Log.e("NUMBERS", tab[0]+"");
	        
						
		} 
		
		catch (UnsupportedEncodingException e) {
			Log.e("ERROR", e.toString());
        } 
		catch (ClientProtocolException e) {
			Log.e("ERROR", e.toString());
        } 
		catch (UnknownHostException e) {
			Log.e("ERROR", e.toString());
        } 
		catch (IOException e) {
			Log.e("ERROR", e.toString());
        }

		return numbers;
	}
	
	/**
	 * Requests one page of the discover stream for category categ starting at offset current. No
	 * cache is read or written, so a failed request yields an empty list.
	 */
	public List<ProductExtended> getDiscoverProducts(int current, int categ,Context context) {
		List<ProductExtended> products= new ArrayList<ProductExtended>();
		
		User us = new User();
		us.loadData(context);
		
		try {
			String url=context.getResources().getString(R.string.lien)+"api/product/streamdiscover?cat="+categ+"&offset="+current+"&user="+us.getId();
			Log.e("DISCOVER", url);
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
			// instantiates httpclient to make request
			HttpClient httpclient = new DefaultHttpClient();
	          
	        HttpPost httppost = new HttpPost(url);
	          
	        HttpResponse response = httpclient.execute(httppost);
	          
	        String reponse=EntityUtils.toString(response.getEntity());
	       
	        Type listType = new TypeToken<ArrayList<ProductExtended>>(){}.getType();
	          
	        JsonParser parser = new JsonParser();
	        JsonArray array = parser.parse(reponse).getAsJsonArray();
	        products= gson.fromJson(reponse, listType);
	        
	        for(int i=0;i<array.size();i++){
	      	  User u=gson.fromJson(array.get(i).getAsJsonObject().get("user"), User.class);
	      	  products.get(i).setUser(u);
	      	  Category cat=gson.fromJson(array.get(i).getAsJsonObject().get("category"), Category.class);
	      	  products.get(i).setCategory(cat);
	        }
						
		} 
		
		catch (UnsupportedEncodingException e) {
			Log.e("ERROR", e.toString());
        } 
		catch (ClientProtocolException e) {
			Log.e("ERROR", e.toString());
        } 
		catch (UnknownHostException e) {
			Log.e("ERROR", e.toString());
        } 
		catch (IOException e) {
			Log.e("ERROR", e.toString());
        }
		return products;
	}	
	
	/**
	 * Decodes product-<id>.jpg from the root of external storage; BitmapFactory returns null when
	 * the file is missing or can't be decoded.
	 */
	public Bitmap getThumbnail() {	
	    File sdCardDirectory = Environment.getExternalStorageDirectory();
	    File image = new File(sdCardDirectory,"product"+"-"+id+".jpg");
	    Bitmap thumbnail = BitmapFactory.decodeFile(image.getAbsolutePath());
		return thumbnail;
		
	}	
	
	/**
	 * Overwrites the whole private file. Failures are shown only as a toast, so callers cannot
	 * tell that the write failed. The toast is posted to the main thread, since the stream calls
	 * run on worker threads.
	 */
	protected void writeFile(String file, String text, final Context c) {
		// try-with-resources closes the stream on every path. MODE_PRIVATE replaces any previous
		// content, and getBytes uses the platform's default charset.
		try (FileOutputStream fos = c.openFileOutput(file, Context.MODE_PRIVATE)) {
			fos.write(text.getBytes());
		} catch (FileNotFoundException e) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(c, "ERROR: can't open file", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (IOException e) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(c, "ERROR: can't write file", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**
	 * Returns the whole file with its line breaks dropped, which leaves JSON intact. A failure
	 * yields the one-character string "0", which the callers' length checks of two or five
	 * characters treat as no data.
	 */
	protected String readFile(String file, Context c) {
		StringBuilder json = new StringBuilder();
		try {
			FileInputStream fis = c.openFileInput(file);			
			BufferedReader r = new BufferedReader(new InputStreamReader(fis));
			String line;
			while ((line = r.readLine()) != null) {
	        	json.append(line);
			}
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "0";
		} catch (IOException e) {
			e.printStackTrace();
			return "0";
		}
		return json.toString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isOwner() {
		return owner;
	}

	public void setOwner(boolean owner) {
		this.owner = owner;
	}

	public String getTitle() {
		// Decodes HTML markup and entities in the stored title, so a stored "a &amp; b" reads "a &
		// b".
		return Html.fromHtml(title).toString();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * Maps three ISO codes to display symbols and returns any other value unchanged: EUR gives the
	 * euro sign and MAD gives DH.
	 */
	public String getCurrency() {

		if (currency.equals("EUR")){
			return "\u20ac";
		}
		else if (currency.equals("USD")){
			return "$";
		}
		else if (currency.equals("MAD")){
			return "DH";	
		}
		else {
			return currency;
		}	
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getBy() {
		return by;
	}

	public void setBy(String by) {
		this.by = by;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public int getVisiblity() {
		return visiblity;
	}

	public void setVisiblity(int visiblity) {
		this.visiblity = visiblity;
	}
	
	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
	
	/**
	 * Stamps the product with the device's current time.
	 */
	public void setNow() {
		Date currentDate = new Date();
		this.date = currentDate;
	}


	/**
	 * Loads a page of the stream at the given offset. Only the first page replaces stream.info,
	 * the cached stream head that getLastProducts re-reads. If the request fails, it falls back to
	 * the cached copy, which is not offset-specific, and to an empty list without one.
	 */
	public List<ProductExtended> getStreamProducts(int current,Context context) {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
		Type listType = new TypeToken<ArrayList<ProductExtended>>(){}.getType();
		String jsonOutput=readFile("stream.info",context);
		List<ProductExtended> products= new ArrayList<ProductExtended>();	
		
		User us = new User();
		us.loadData(context);
		
		try {
			// Unlike getLastProducts, this sends no marker and stores none, so laststream.info is
			// left as it is.
			String url=context.getResources().getString(R.string.lien)+"api/product/stream?offset="+current+"&user="+us.getId();
			Log.e("DISCOVER", url);
			// instantiates httpclient to make request
			HttpClient httpclient = new DefaultHttpClient();
	          
	        HttpPost httppost = new HttpPost(url);
	          
	        HttpResponse response = httpclient.execute(httppost);
	          
	        String reponse=EntityUtils.toString(response.getEntity());
	        
	        JsonParser parser = new JsonParser();
			JsonArray array = parser.parse(reponse).getAsJsonArray();
			products= gson.fromJson(reponse, listType);
			
			for(int i=0;i<array.size();i++){
			      	  User u=gson.fromJson(array.get(i).getAsJsonObject().get("user"), User.class);
			      	  products.get(i).setUser(u);
			      	  Category cat=gson.fromJson(array.get(i).getAsJsonObject().get("category"), Category.class);
			      	  products.get(i).setCategory(cat);
			}
			
			// Only offset 0 is written, so a later page never replaces the cached stream head.
			if(current==0)
			writeFile("stream.info", reponse,context);
			
			return products;
						
		} catch (UnsupportedEncodingException e) {
				Log.e("ERROR", e.toString());
	    }
		// Covers the unreachable host and protocol errors too, which are IOExceptions.
		catch(IOException e){
			products= gson.fromJson(jsonOutput.length()<5 ? "[]" : jsonOutput, listType);
	        return products;
		}
		return products;
	}
}
