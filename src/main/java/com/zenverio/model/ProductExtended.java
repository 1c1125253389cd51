/*
 * ProductExtended adds to Product the current user's two flags on a listing and the counts behind
 * them, which Product's list methods fill when they decode server arrays. The inc and dec methods
 * change a count locally by one without a server call. loadData replaces every field of this
 * object with the server's record for one id.
 */
package com.zenverio.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.zenverio.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ProductExtended extends Product {

	/**
	 * Set per product by the server for the current user; Gson fills them by these field names.
	 */
	protected boolean bonneaffaire;
	protected boolean jelai;
	/**
	 * Counts shown beside the flags; inc and dec change them by one with no lower bound.
	 */
	protected int nbrbonneaffaire;
	protected int nbrjelai;
	
	public boolean isBonneAffaire() {
		return bonneaffaire;
	}

	public void setBonneAffaire(boolean bonneaffaire) {
		this.bonneaffaire = bonneaffaire;
	}

	public boolean isJelai() {
		return jelai;
	}

	public void setJelai(boolean jelai) {
		this.jelai = jelai;
	}
	
	public int getNbrbonneaffaire() {
		return nbrbonneaffaire;
	}

	public void setNbrbonneaffaire(int nbrbonneaffaire) {
		this.nbrbonneaffaire = nbrbonneaffaire;
	}

	public void incNbrbonneaffaire() {
		this.nbrbonneaffaire++;
	}
	
	public void decNbrbonneaffaire() {
		this.nbrbonneaffaire--;
	}

	public int getNbrjelai() {
		return nbrjelai;
	}

	public void setNbrjelai(int nbrjelai) {
		this.nbrjelai = nbrjelai;
	}
	
	public void incJelai() {
		this.nbrjelai++;
	}
	
	public void decJelai() {
		this.nbrjelai--;
	}
	
	/**
	 * Fills this object from the server's record for id, as seen by the current user. On any I/O
	 * failure, or an answer that is not a product, the fields are left as they were.
	 */
	public void loadData(Context c, int id){
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
		
		try {
			User us = new User();
			us.loadData(c);
			
			Log.e("URL", c.getResources().getString(R.string.lien)+"api/product/getbyid?id="+id+"&user="+us.getId());
			// instantiates httpclient to make request
			HttpClient httpclient = new DefaultHttpClient();
	          
	        HttpPost httppost = new HttpPost(c.getResources().getString(R.string.lien)+"api/product/getbyid?id="+id+"&user="+us.getId());
	          
	        HttpResponse response = httpclient.execute(httppost);
	          
	        String reponse=EntityUtils.toString(response.getEntity());
	        
	        Log.e("REPONSE", reponse);
	        
	        // The answer is decoded twice: once as a whole for the plain fields, and again as a
	        // tree to read user and category on their own.
	        ProductExtended p= gson.fromJson(reponse,ProductExtended.class );
	        
	        JsonParser parser = new JsonParser();
	        JsonObject object = parser.parse(reponse).getAsJsonObject();
	        
	        User u=gson.fromJson(object.get("user"), User.class);
	    	Category cat=gson.fromJson(object.get("category"), Category.class);
	    	  
	    	this.adress=p.getAdress();
	    	this.bonneaffaire=p.isBonneAffaire();
	    	this.by=p.getBy();
	    	this.category=cat;
	    	// getCurrency returns the display symbol, so after a load currency holds the euro sign
	    	// rather than EUR, and later getCurrency calls return it unchanged through the
	    	// fallback branch.
	    	this.currency=p.getCurrency();
	    	this.date=p.getDate();
	    	this.description=p.getDescription();
	    	// The id comes from the server's answer, not from the argument.
	    	this.id=p.getId();
	    	this.jelai=p.isJelai();
	    	this.latitude=p.getLatitude();
	    	this.longitude=p.getLongitude();
	    	this.nbrbonneaffaire=p.getNbrbonneaffaire();
	    	this.nbrjelai=p.getNbrjelai();
	    	this.owner=p.isOwner();
	    	this.photo=p.getPhoto();
	    	this.price=p.getPrice();
	    	this.quality=p.getQuality();
	    	// getTitle has already decoded HTML, so the stored title is the decoded text, and each
	    	// later getTitle decodes it once more.
	    	this.title=p.getTitle();
	    	this.user=u;
	    	this.views=p.getViews();
	    	this.visiblity=p.getVisiblity();
						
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
		catch (JsonParseException e) {
			Log.e("ERROR", e.toString());
        }
		
	}
	
}
