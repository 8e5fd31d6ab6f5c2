/*
 * Base activity for a detail screen built around a swipe-menu list. initView inflates the shared
 * layout, binds the toolbar, header and list views, gives the list the delete swipe menu and asks
 * for storage permission. dispatchTouchEvent drops focus and the keyboard when a tap lands outside
 * the focused text field, and the options menu opens a popup anchored under its own item.
 */
package com.lanrimex.android.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrimex.android.R;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.widget.GothamTextView;
import com.lanrimex.android.widget.RecyclerDividerDecoration;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class DetailBaseActivity extends BaseActivity {

    private static final int REQUEST_PERMISSION_CODE = 1;

    public static final int ACTION_CODE = 100;

    /**
     * Both storage permissions are requested together, though only write access is checked before
     * asking.
     */
    private static String[] storagePermissions =
            {Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    public SwipeMenuRecyclerView timerRecyclerView;
    public RelativeLayout bottomLayout;
    public ImageView rightIcon;
    public ImageView leftImage;
    public GothamTextView hintAddTimerView;
    public GothamTextView deviceNameView;
    public View leftView;

    public Bitmap bitmap;
    public int state;
    public String detailId;
    public String detailText;
    public String status = "0";

    public View popupView;
    public PopupWindow popupWindow;

    //弹出窗口中的RecyclerView
    public RecyclerView popupRecyclerView;

    private SwipeMenuCreator swipeMenuCreator = new DeleteSwipeMenuCreator(this);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is inspected; every event still goes on to super, so normal touch
        // delivery continues.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                View view = this.getCurrentFocus();
                if (view instanceof EditText) {
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    // The raw touch point is tested against the field's visible rectangle: a tap
                    // inside keeps focus and the keyboard, and a tap anywhere else clears both.
                    if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        view.clearFocus();
                        AppUtils.hideKeyboard(this);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_detail_base);
        initToolbar();
        toolbar.setNavigationIcon(R.mipmap.icon_nav_arrowleft);

        leftView = findViewById(R.id.view_left);
        leftImage = (ImageView) findViewById(R.id.left_image);
        rightIcon = (ImageView) findViewById(R.id.iv_icon_right);

        deviceNameView = (GothamTextView) findViewById(R.id.tv_device_name);
        hintAddTimerView = (GothamTextView) findViewById(R.id.tv_hint_add_timer);
        timerRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.timer_recycler_view);
        bottomLayout = (RelativeLayout) findViewById(R.id.layout_bom);

        timerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        timerRecyclerView.setHasFixedSize(true);

        timerRecyclerView.setItemAnimator(new DefaultItemAnimator());
        timerRecyclerView.addItemDecoration(new RecyclerDividerDecoration(R.drawable.divider_recycler_white));
        timerRecyclerView.setSwipeMenuCreator(swipeMenuCreator);

        leftImage.setOnClickListener(this);
        deviceNameView.setOnClickListener(this);
        hintAddTimerView.setOnClickListener(this);
        // Pressing GO on the device name field clears its focus and hides the keyboard through
        // DetailEditorActionListener.
        deviceNameView.setOnEditorActionListener(new DetailEditorActionListener(this));

        // The result is ignored, so the screen is built whether or not permission is held yet.
        checkStoragePermission();
    }

    //检查存储权限
    public boolean checkStoragePermission() {
        // When permission is missing, the system dialog is launched with request code 1 and false
        // is returned at once; the user's answer arrives later through the activity's
        // permission-result callback.
        int grantResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (grantResult != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, storagePermissions, REQUEST_PERMISSION_CODE);
            return false;
        } else {
            return true;
        }
    }

//================================================菜单=========================================================

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.detail_menu) {
            showPopup(findViewById(R.id.detail_menu));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //显示弹出菜单
    public void showPopup(View v) {
        // Each call builds a new popup view and window, replacing the fields set by any earlier
        // call.
        popupView = getLayoutInflater().inflate(R.layout.popup_window, null);
        popupRecyclerView = (RecyclerView) popupView.findViewById(R.id.recycler_view);
        popupRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        popupRecyclerView.setHasFixedSize(true);

        // Passing true makes the window focusable, and the transparent background lets a touch
        // outside it or the back key dismiss it.
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int height = v.getHeight();
        int width = v.getWidth();
        // The popup is placed from the window's top-right corner, offset a quarter of the anchor's
        // width from the right and one and a half anchor heights down; a 96×96 px anchor gives x =
        // 24 and y = 144.
        popupWindow.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, width / 4, height * 3 / 2);
    }

    @Override
    public void onClick(View view) {

    }
}
