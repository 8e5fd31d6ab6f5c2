/*
 * Collects a name for a new linkage and submits it. initLayout wires the confirm button, and
 * onClick checks that the name is not empty before calling submitLinkage. submitLinkage sends the
 * name, the fixed type number and the remark through LinkageApi. AddLinkageCallback closes the
 * screen with a result once the server accepts the linkage.
 */
package com.lanrimex.android.main.linkage;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.api.LinkageApi;
import com.lanrimex.android.base.BaseActivity;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.widget.CircleImageView;
import com.lanrimex.android.widget.GothamButton;
import com.lanrimex.android.widget.GothamEditText;

public class AddLinkageActivity extends BaseActivity {


    private GothamEditText nameInput;

    private GothamButton confirmButton;

    private CircleImageView linkageImage;

    /**
     * Every linkage created on this screen is sent with this type number, and nothing on the
     * screen changes it.
     */
    private String typeNo = "001";

    private String remark = "";

    private void submitLinkage(){
        // accessToken comes from BaseActivity; the name is read again at send time, after onClick
        // has checked it.
        new LinkageApi(this).addLinkage(accessToken, nameInput.getText().toString(),
                typeNo, remark, new AddLinkageCallback(this));
    }

    private void setTitleBar() {
        toolbar.setNavigationIcon(R.mipmap.icon_nav_arrowleft);
        titleView.setText(R.string.add_linkage);
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
    }

    private void findViews() {
        linkageImage = (CircleImageView) findViewById(R.id.iv_add_linkage_img);
        nameInput = (GothamEditText) findViewById(R.id.et_linkage_name);
        confirmButton = (GothamButton) findViewById(R.id.btn_confirm);
    }

    @Override
    public void initLayout() {
        // The layout must be set before findViews runs, and initToolbar must run before
        // setTitleBar uses toolbar and titleView.
        setContentView(R.layout.activity_add_linkage);
        initToolbar();
        findViews();
        setTitleBar();
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();

        if(vid == R.id.btn_confirm){
            AppUtils.hideKeyboard(this);
            // TextUtils.isEmpty only rejects an empty string, so a name made only of spaces is
            // still sent.
            if(!TextUtils.isEmpty(nameInput.getText().toString())){
                submitLinkage();
            }else{
                Toast.makeText(this, R.string.linkage_name_cannot_null, Toast.LENGTH_SHORT).show();
            }

        }
    }
}
