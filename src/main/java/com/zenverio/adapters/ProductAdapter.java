/*
 * Binds a list of ProductExtended items to rows built from the product_row layout, showing each
 * product's photo, title, a heart icon and a like count. Rows are recycled, with a ViewHolder kept
 * in the view's tag. Tapping the photo opens FullscreenActivity with the photo and title. Tapping
 * the like area flips the item's liked flag and count in memory and redraws the icon and count. It
 * then records the change through Product.addProduct or removeProduct and posts it to the server
 * on a background thread through saveAction.
 */
package com.zenverio.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.atermenji.android.iconictextview.IconicFontDrawable;
import com.atermenji.android.iconictextview.icon.IconicIcon;
import com.zenverio.FullscreenActivity;
import com.zenverio.R;
import com.zenverio.model.Product;
import com.zenverio.model.ProductExtended;
import com.zenverio.model.User;
import com.zenverio.utils.ArabicUtilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ProductAdapter extends BaseAdapter {

    private List<ProductExtended> data;
    private Context context;
    private ProductExtended product;
    private DisplayImageOptions options, optionsProfile;
    private ProgressDialog progressDialog;

    private Handler priceHandler;

    /**
     * The list is held by reference, so getCount and getItem reflect any later changes the caller
     * makes to it. The image options show a stub while loading and an error image for an empty URI
     * or a failed load, caching both in memory and on disk.
     */
    public ProductAdapter(Context c, List<ProductExtended> d) {

        context = c;
        data = d;

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.loading_img_error)
                .showStubImage(R.drawable.loading_img_refresh)
                .showImageOnFail(R.drawable.loading_img_error)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ProductExtended getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        final ProductExtended item = getItem(position);
        product = item;

        // Only a fresh row inflates the layout and looks up its views; a recycled row reuses the
        // holder saved in its tag. Every per-item value below must therefore be set on each call,
        // or the row would keep the previous item's data.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.product_row, parent, false);

            holder = new ViewHolder();

            holder.tvBonneaffaire = (TextView) convertView.findViewById(R.id.txtbonneaffaire);
            // This label is the same for every item, so it is set only when the row is first
            // created.
            holder.tvBonneaffaire.setText("Like");

            holder.ivImage = (ImageView) convertView.findViewById(R.id.example_row_iv_image);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.example_row_tv_title);
            holder.ivBaIcon = (ImageView) convertView.findViewById(R.id.row_iv_baIcon);
            holder.btnBa = (LinearLayout) convertView.findViewById(R.id.idBonneaffaire);
            holder.nbrBonneaffaire = (TextView) convertView.findViewById(R.id.row_nbrbonneaffaire);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        //Set Product informations
        ImageLoader.getInstance().displayImage(item.getPhoto(), holder.ivImage, options);
        // A new drawable is made on each bind and colored from the item's current liked state. The
        // like listener below keeps a reference to it so it can recolor the icon in place.
        final IconicFontDrawable iconicFontDrawable = new IconicFontDrawable(context);
        iconicFontDrawable.setIcon(IconicIcon.HEART);
        if (item.isBonneAffaire()) {
            iconicFontDrawable.setIconColor(Color.parseColor("#E74C3C"));
        } else {
            iconicFontDrawable.setIconColor(Color.parseColor("#929292"));
        }
        holder.ivBaIcon.setBackgroundDrawable(iconicFontDrawable);


        holder.tvTitle.setText(ArabicUtilities.reshape(item.getTitle()));

        // Concatenating with "" makes the count a String; passing a bare int to setText would be
        // read as a string resource id.
        holder.nbrBonneaffaire.setText("" + item.getNbrbonneaffaire());

        //If we click in the image
        holder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myStream = new Intent(context, FullscreenActivity.class);
                myStream.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                myStream.putExtra("PICTURE", item.getPhoto() );
                myStream.putExtra("TITLE", item.getTitle() );
                context.startActivity(myStream);
            }
        });

        // The anonymous listener can only capture a final local, so the holder is copied into one.
        final ViewHolder finalHolder = holder;

        holder.btnBa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The in-memory item is updated first, so the icon and count change at once
                // whatever the network result. The request always sends action 0 and no price.
                if (!item.isBonneAffaire()) {
                    iconicFontDrawable.setIconColor(Color.parseColor("#E74C3C"));
                    item.setBonneAffaire(true);
                    item.incNbrbonneaffaire();
                    saveAction(item.getId(), 0, "true",null);

                    Product product = new Product();
                    product.addProduct(context, item);
                } else {
                    iconicFontDrawable.setIconColor(Color.parseColor("#929292"));
                    item.setBonneAffaire(false);
                    item.decNbrbonneaffaire();

                    saveAction(item.getId(), 0, "false",null);

                    Product product = new Product();
                    product.removeProduct(context, item);
                }

                // The count is read back after the increment or decrement, so 5 likes shows 6
                // after a like and 4 after an unlike.
                finalHolder.nbrBonneaffaire.setText("" + item.getNbrbonneaffaire());
            }
        });


        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only once per inflated row.
     */
    static class ViewHolder {
        Button bAction1, bAction2, bAction3;
        TextView tvTitle, tvBonneaffaire, nbrBonneaffaire;
        ImageView ivImage, ivBaIcon;
        LinearLayout btnBa;

    }

    /**
     * Runs the request on a new thread, because network calls are not allowed on the main thread.
     * The caller does not wait; the response body is only logged, and each listed exception is
     * caught with no further action.
     */
    private void saveAction(final int product, final int action, final String flag,
                            final String price) {
        Thread td = new Thread() {
            public void run() {
                User u = new User();
                u.loadData(context);
                HttpClient httpclient = new DefaultHttpClient();
                String priceParam = "";
                // The price is optional: "12" appends "&price=12", and null leaves the parameter
                // off.
                if (price != null) {
                    priceParam = "&price="+price;
                }

                String url = context.getResources().getString(R.string.lien)+"api/product/action?user=";
                Log.e("PRICE", url + u.getId() + "&product=" + product+"&action=" + action+"&flag=" + flag+ priceParam);
                // With user id 7 and product 42, the URL ends in
                // "api/product/action?user=7&product=42&action=0&flag=true", appended to the base
                // from R.string.lien.
                HttpPost httppost = new HttpPost(url + u.getId() + "&product=" + product+"&action=" + action+"&flag=" + flag
                        + priceParam);
                try {
                    HttpResponse response = httpclient.execute(httppost);
                    String reponse = EntityUtils.toString(response.getEntity());
                    Log.e("REPONSE", reponse);

                } catch (UnknownHostException e) {
                } catch (HttpHostConnectException e) {
                } catch (ClientProtocolException e) {
                } catch (IOException e) {

                }
            }
        };

        td.start();
    }

}
