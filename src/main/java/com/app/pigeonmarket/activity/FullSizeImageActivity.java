/*
 * Shows one image full size in a TouchImageView, with a decoded title in the header. onCreate
 * reads the title and URL from the "bundle" extra before initViews uses them, and the back icon
 * finishes the screen.
 */
package com.app.pigeonmarket.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.utilities.Utility;
import com.app.pigeonmarket.widget.TouchImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class FullSizeImageActivity extends AppCompatActivity implements View.OnClickListener {

    private String imageUrl,title;
    private Toolbar toolbar;
    private ImageView ivBack;
    private TextView tvHeaderTitle;
    private TouchImageView touchImageView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar colouring applies only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_fullsiizeimage);

        // Unlike other screens, the keys here are literal strings. A missing bundle leaves both
        // fields null, so neither title nor image is set.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if(bundle != null){
            title = bundle.getString("name");
            imageUrl = bundle.getString("image");
        }

        initViews();
    }

    private void initViews() {
        touchImageView = (TouchImageView) findViewById(R.id.tiv_item);
        toolbar = (Toolbar) findViewById(R.id.toolbar_imagezoom);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvHeaderTitle = (TextView) findViewById(R.id.tv_h_title);

        ivBack.setOnClickListener(this);

        try {
            if(title != null){
                // A decodeString failure is caught on its own, so a bad title still lets the image
                // load below.
                try {
                    tvHeaderTitle.setText(Utility.decodeString(title));
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            if(imageUrl!= null){
                // The placeholder shows until loading finishes. DiskCacheStrategy.SOURCE caches
                // the original download, and Priority.IMMEDIATE asks Glide to load this request
                // ahead of others.
                Glide.with(FullSizeImageActivity.this).load(imageUrl).fitCenter()
                        .placeholder(ContextCompat.getDrawable(getApplicationContext(),R.drawable.image_placeholder))
                        .dontAnimate()
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .priority(Priority.IMMEDIATE)
                        .into(touchImageView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
