/*
 * Shows a user's profile: a header with picture, name, location and three counters sits above an
 * animated product list, and three header buttons switch the list between Product.USER_PRODUCTS,
 * Product.BONNE_AFFAIRE and Product.JE_LAI. Each switch starts a ListAppTask with the list kind
 * and the user id from the "infos" bundle, and shows a non-cancelable progress dialog that the
 * task's onPostExecute dismisses. The task fetches on a background thread and reaches the UI
 * through two Handlers made in onCreate: mHandler fills the counters and noDataHandler toggles an
 * empty-list footer. show() builds the intent whose bundle onCreate reads.
 */
package com.zenverio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.atermenji.android.iconictextview.IconicFontDrawable;
import com.atermenji.android.iconictextview.icon.FontAwesomeIcon;
import com.atermenji.android.iconictextview.icon.IconicIcon;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.zenverio.adapters.ProductAdapter;
import com.zenverio.model.Product;
import com.zenverio.model.ProductExtended;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UserProfileActivity extends ActionItems {
    private static final int REQUEST_CODE_SETTINGS = 0;

    private ProductAdapter adapter;
    /**
     * The one list instance handed to the adapter in onCreate; ListAppTask clears and refills it
     * rather than replacing it.
     */
    private List<ProductExtended> data;
    private ListView swipeListView;

    /**
     * Shared by every load: each button click and onCreate assign a new dialog here, and
     * onPostExecute dismisses the current one and sets the field to null.
     */
    private ProgressDialog progressDialog;
    private TextView nbrProducts, nbrBonaffaire, nbrJelai;
    private Handler mHandler;
    private Handler noDataHandler;
    
    private Button btnAbonner;
    private LinearLayout btnProducts;
    
    private void reload() {
    	    	
    }
    
    @Override
    void actualiser() {
	// Clicking the products button reruns the Product.USER_PRODUCTS load, which also refreshes the
	// three counters and resets the icon highlight.
	btnProducts.performClick();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	this.setTheme(R.style.Theme_Sherlock_Light);

	setContentView(R.layout.product_list_view);
	getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	// The list starts empty; rows appear only after the first ListAppTask finishes.
	data = new ArrayList<ProductExtended>();
	adapter = new ProductAdapter(this, data);

	swipeListView = (ListView) findViewById(R.id.example_lv_list);
	
	View header = View.inflate(this, R.layout.userprofile_header, null);

	final ImageView userpicture = (ImageView) header.findViewById(R.id.profile_userpicture);
	TextView username = (TextView) header.findViewById(R.id.profile_username);
	TextView location = (TextView) header.findViewById(R.id.profile_location);
	
	ImageView icon_products = (ImageView) header.findViewById(R.id.profile_icon_products);
	nbrProducts = (TextView) header.findViewById(R.id.profile_nbrproducts);
	
	nbrBonaffaire = (TextView) header.findViewById(R.id.profile_nbrbonaffaire);
	nbrJelai = (TextView) header.findViewById(R.id.profile_nbrjelai);
	
	btnAbonner = (Button) header.findViewById(R.id.profile_btn_abonner);
	
	ImageView icon_nbrbonaffaire = (ImageView) header.findViewById(R.id.profile_icon_nbrbonaffaire);
	ImageView icon_nbrjelai = (ImageView) header.findViewById(R.id.profile_icon_nbrjelai);
	
	btnProducts = (LinearLayout) header.findViewById(R.id.profile_btn_products);
	LinearLayout btnBonaffaire = (LinearLayout) header.findViewById(R.id.profile_btn_bonaffaire);
	LinearLayout btnJelai = (LinearLayout) header.findViewById(R.id.profile_btn_jelai);

	final IconicFontDrawable iconicFontDrawable = new IconicFontDrawable(this);
	iconicFontDrawable.setIcon(FontAwesomeIcon.USER);
	iconicFontDrawable.setIconColor(Color.parseColor("#E74C3C"));
	icon_products.setBackgroundDrawable(iconicFontDrawable);


	final IconicFontDrawable iconicFontDrawable2 = new IconicFontDrawable(this);
	iconicFontDrawable2.setIcon(IconicIcon.HEART);
	iconicFontDrawable2.setIconColor(Color.parseColor("#929292"));
	icon_nbrbonaffaire.setBackgroundDrawable(iconicFontDrawable2);
	
	final IconicFontDrawable iconicFontDrawable3 = new IconicFontDrawable(this);
	iconicFontDrawable3.setIcon(IconicIcon.OK_CIRCLE);
	iconicFontDrawable3.setIconColor(Color.parseColor("#929292"));
	icon_nbrjelai.setBackgroundDrawable(iconicFontDrawable3);

	// onCreate requires the "infos" bundle that show() builds; without it bundle is null and the
	// picture load below fails at the first getString.
	final Bundle bundle = this.getIntent().getBundleExtra("infos");

	// Load user picture
	ImageLoader.getInstance().displayImage(bundle.getString("picture"), userpicture);

	username.setText(bundle.getString("username"));
	location.setText(bundle.getString("location"));
	
	
	btnAbonner.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		// The subscribe button only shows a toast saying the feature is not available yet.
		Toast.makeText(UserProfileActivity.this, "Fonctionnalité indisponible pour le moment", Toast.LENGTH_SHORT).show();
	    }
	});
	
	btnProducts.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		
		// Starting the task before creating the dialog is fine because onPostExecute runs on the
		// UI thread after this onClick returns, so the dialog already exists when it is dismissed.
		new ListAppTask().execute(Product.USER_PRODUCTS, bundle.getInt("id"));
		progressDialog = new ProgressDialog(UserProfileActivity.this);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		// The selected list's icon turns #E74C3C and the other two turn #929292; the initial
		// colours set above match the Product.USER_PRODUCTS load started at the end of onCreate.
		iconicFontDrawable.setIconColor(Color.parseColor("#E74C3C"));
		iconicFontDrawable2.setIconColor(Color.parseColor("#929292"));
		iconicFontDrawable3.setIconColor(Color.parseColor("#929292"));
	    }
	});
	
	btnBonaffaire.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		new ListAppTask().execute(Product.BONNE_AFFAIRE, bundle.getInt("id"));
		progressDialog = new ProgressDialog(UserProfileActivity.this);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		iconicFontDrawable.setIconColor(Color.parseColor("#929292"));
		iconicFontDrawable2.setIconColor(Color.parseColor("#E74C3C"));
		iconicFontDrawable3.setIconColor(Color.parseColor("#929292"));

	    }
	});
	
	btnJelai.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		new ListAppTask().execute(Product.JE_LAI, bundle.getInt("id"));
		progressDialog = new ProgressDialog(UserProfileActivity.this);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		iconicFontDrawable.setIconColor(Color.parseColor("#929292"));
		iconicFontDrawable2.setIconColor(Color.parseColor("#929292"));
		iconicFontDrawable3.setIconColor(Color.parseColor("#E74C3C"));

	    }
	});
	
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView once an adapter is set; it takes list position 0, ahead of the products.
        swipeListView.addHeaderView(header);
	
        // Set the adapter
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
        // Gives the animation wrapper the list whose rows it animates; the wrapper, not the
        // ProductAdapter, is what the ListView receives.
        swingBottomInAnimationAdapter.setAbsListView(swipeListView);
        
        swipeListView.setAdapter(swingBottomInAnimationAdapter);

        reload();
        
        // Lancer les requêtes
	progressDialog = new ProgressDialog(this);
	progressDialog.setMessage(getString(R.string.loading));
	progressDialog.setCancelable(false);
	progressDialog.show();

	/**
	 * Handler pour afficher le nombre d'action du d'utilisateur (bonnes affaires, jelai)
	 */
	mHandler = new Handler() {
	    // Index 0 goes to the BONNE_AFFAIRE counter, 1 to JE_LAI and 2 to products; for example a
	    // task that got ["4","7"] from getNbrUserAction and 12 products sends ["4","7","12"].
	    public void handleMessage(Message msg) {
		@SuppressWarnings("unchecked")
		ArrayList<String> numbers = (ArrayList<String>) msg.obj;
		if (numbers.size() > 1) {
		    nbrBonaffaire.setText(numbers.get(0));
		    nbrJelai.setText(numbers.get(1));
		    nbrProducts.setText(numbers.get(2));
		}
	    }
	};
	
	/**
	 * Handler pour afficher le footer si aucune donnée n'est disponible
	 */
	noDataHandler = new Handler()
	{
	    // Remembers the footer currently in the list so the next message can remove it before
	    // deciding whether to add a new one.
	    TextView v = null;
	    public void handleMessage(Message msg) {
		if(v != null)
		    swipeListView.removeFooterView(v);
		// what 0 means the result was empty; any other value only removes the previous footer, so
		// at most one notice is ever attached.
		if(msg.what != 0)
		    return;

		v = new TextView(UserProfileActivity.this);
		v.setText("Aucune donnée n'est disponible pour le moment...");
		swipeListView.addFooterView(v);
	    }
	};
	// This first load must come after both Handlers are assigned, since doInBackground sends
	// messages to mHandler and noDataHandler and would meet null fields otherwise.
	new ListAppTask().execute(Product.USER_PRODUCTS, bundle.getInt("id"));
    }

    public int convertDpToPixel(float dp){
	DisplayMetrics metrics = this.getResources().getDisplayMetrics();
	// Converts against the 160 dpi baseline: on a 320 dpi screen the factor is 2, so 10 dp gives
	// 20 px; the cast truncates any fraction.
	float px = dp * (metrics.densityDpi / 160f);
	return (int) px;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	
	switch (requestCode) {	
	// Only REQUEST_CODE_SETTINGS (0) is handled; results for other request codes are ignored here.
	case REQUEST_CODE_SETTINGS:
	    reload();
	    break;
	}
    }

    /**
     * Parameters are the list kind and the user id, in that order; the fetch runs off the UI
     * thread, and results reach the views through the Handlers and onPostExecute.
     */
    public class ListAppTask extends AsyncTask<Integer, Void, List<ProductExtended>> {
	@Override
	protected List<ProductExtended> doInBackground(Integer... passing) {
	    ProductExtended product = new ProductExtended();
	    Context c = UserProfileActivity.this.getApplicationContext();
	    List<ProductExtended> products = product.getUserProducts(passing[0], passing[1], c);	    
	    // Counters are fetched only for the user's own product list, so switching to the other two
	    // lists leaves the header counts unchanged.
	    if(passing[0] == Product.USER_PRODUCTS){
	        ArrayList<String> numbers = product.getNbrUserAction(passing[1], UserProfileActivity.this.getApplicationContext());
	        // The product count is appended as the third entry, after the two values from
	        // getNbrUserAction, matching the order mHandler reads.
	        numbers.add(products.size()+"");
	        Message msg = new Message();
	        msg.obj = numbers;
	        mHandler.sendMessage(msg);
	    }
	
	    // An empty result adds the notice footer, and a non-empty result removes it.
	    if(products.size() == 0)
		noDataHandler.sendEmptyMessage(0);
	    else
		noDataHandler.sendEmptyMessage(1);
	    return products;
	}

	@Override
	protected void onPostExecute(List<ProductExtended> result) {
	    // Runs on the UI thread, so the list and adapter can be changed here directly.
	    data.clear();
	    data.addAll(result);
	    adapter.notifyDataSetChanged();
	    
	    // The null check and reset keep a dialog from being dismissed twice when more than one
	    // task finishes.
	    if (progressDialog != null) {
		progressDialog.dismiss();
		progressDialog = null;
	    }
	}
    }

    @Override
    int whereami() {
	return PROFILE;
    }

    /**
     * Opens the profile of a user with the "infos" bundle that onCreate reads.
     */
    public static void show(Context context, int id, String username, String location, String picture) {
	Bundle infos = new Bundle();
	infos.putInt("id", id);
	infos.putString("username", username);
	infos.putString("location", location);
	infos.putString("picture", picture);
	// The bundle travels as one extra under "infos", and its keys and types must match what
	// onCreate reads.
	context.startActivity(new Intent(context, UserProfileActivity.class).putExtra("infos", infos));
    }
}
