/*
 * Runs the app's main screen: a swipe side menu that switches the content fragment among four
 * pages, a play icon that opens the player, and a popup for account actions and avatar changes.
 * Changing the avatar is a chain of activity results. A gallery pick or camera capture leads to
 * the system crop screen, and its output file is decoded, saved and uploaded on a worker thread.
 * The upload result comes back through a main-thread Handler, which updates the stored user and
 * the menu header. The static imageUri carries the file location between steps, so each launch
 * sets it before the next result reads it.
 */
package com.fenvarex.fm.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.base.activity.BaseActivity;
import com.fenvarex.fm.base.widget.SelectPicPopupWindow;
import com.fenvarex.fm.base.widget.SystemBarTintManager;
import com.fenvarex.fm.entity.UpdatePhone;
import com.fenvarex.fm.entity.User;
import com.fenvarex.fm.login.activity.InterestActivity;
import com.fenvarex.fm.login.activity.LoginActivity;
import com.fenvarex.fm.main.fragment.CategorizeFragment;
import com.fenvarex.fm.main.fragment.FindFragment;
import com.fenvarex.fm.main.fragment.SubjectFragment;
import com.fenvarex.fm.main.fragment.WoZaingTingFragment;
import com.fenvarex.fm.main.widget.ResideMenu;
import com.fenvarex.fm.main.widget.ResideMenuItem;
import com.fenvarex.fm.seting.activity.SetingActivity;
import com.fenvarex.fm.utils.CircleImageView;
import com.fenvarex.fm.utils.ConstantMethod;
import com.fenvarex.fm.utils.ImageLoaderTools;
import com.fenvarex.fm.utils.JsonUtils;
import com.fenvarex.fm.utils.KLog;
import com.fenvarex.fm.utils.UploadUtil;
import com.cynetec.jamendo.api.Album;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.youmi.android.spot.SpotDialogListener;
import net.youmi.android.spot.SpotManager;

/**
 * The activity is itself the click listener for the menu header controls and the four menu items;
 * onClick dispatches them by view id or by identity.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this in onCreate and used as the context for toasts.
     */
    private MainActivity mContext;
    private ResideMenu resideMenu;
    private ResideMenuItem itemFind;
    private ResideMenuItem itemTopics;
    private ResideMenuItem itemCategory;
    private ResideMenuItem itemListening;
    public Button btn;
    public Button title_bar_right_menu;
    private SystemBarTintManager tintManager;
    private TextView tvTitle;
    /**
     * Cached logged-in user. It is reloaded from storage in every onResume, cleared on logout, and
     * updated by the handler after an upload.
     */
    private User userInfo;
    /**
     * Static so the static cropImageUri can set it. It holds the camera output or crop output
     * location read by the next onActivityResult branch.
     */
    private static Uri imageUri = null;
    private SelectPicPopupWindow menuWindow;
    /**
     * The three request codes are distinct, so onActivityResult can tell which launched screen
     * returned.
     */
    private final int PHOTO_PICKED_WITH_DATA = 3021;
    private final int CAMERA_WITH_DATA = 3023;
    /**
     * A file URI for temps.jpg at the root of external storage. The camera and the crop screen
     * both write here, so a crop overwrites the photo it was given.
     */
    private static final String IMAGE_FILE_LOCATION = "file://" + Environment.getExternalStorageDirectory().getPath() + "/temps.jpg";
    private final int CROP_WITH_DATA = 3024;
    /**
     * Holds a decoded crop result until it is saved, then it is recycled.
     */
    private Bitmap bitmap;
    /**
     * One listener shared by every popup button, including popups rebuilt inside it. It dismisses
     * the current popup before acting on the button id.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(final View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_pick_photo:
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
                    break;
                case R.id.btn_xingqu:
                    // Reads the stored user again rather than the cached field. It passes the user
                    // id and sex as strings, then finishes this activity so the interest screen
                    // replaces it.
                    User userInfo = User.getUserInfo(context);
                    Intent interestIntent = new Intent();
                    interestIntent.putExtra("userId", userInfo.getSession().getUserId() + "");
                    interestIntent.putExtra("sex",userInfo.getUser().getMowuserSex()+"");
                    interestIntent.setClass(MainActivity.this, InterestActivity.class);
                    startActivity(interestIntent);
                    MainActivity.this.finish();
                    break;
                case R.id.btn_take_photo:
                    // The camera is launched only with mounted external storage, because its
                    // output file lives there.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        doTakePhoto();
                    } else {
                        Toast.makeText(mContext, "没有SD卡", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Rebuilds the popup in photo-source mode. Timer, upload-head and logout rows are
                // hidden and the pick-photo row is shown, and the title shows the stored nickname.
                case R.id.btn_uphead:
                    User user = User.getUserInfo(context);
                    if(user!=null){
                        menuWindow = null;
                        menuWindow = new SelectPicPopupWindow(getApplicationContext(),
                                itemsOnClick);
                        menuWindow.rl_30.setVisibility(View.GONE);
                        menuWindow.btn_301.setVisibility(View.GONE);
                        menuWindow.rl_60min.setVisibility(View.GONE);
                        menuWindow.btn_60min1.setVisibility(View.GONE);
                        menuWindow.rl_three.setVisibility(View.GONE);
                        menuWindow.btn_three1.setVisibility(View.GONE);
                        menuWindow.rl_bushezhidingshi.setVisibility(View.GONE);
                        menuWindow.btn_bushezhidingshi1.setVisibility(View.GONE);
                        menuWindow.rl_uphead.setVisibility(View.GONE);
                        menuWindow.rl_loginOut.setVisibility(View.GONE);
                        menuWindow.rl_pick_photo.setVisibility(View.VISIBLE);
                        menuWindow.btn_pick_photo1.setVisibility(View.GONE);
                        menuWindow.btn_take_photo1.setVisibility(View.GONE);
                        menuWindow.textView.setText(user.getUser().getMowuserNikeName()+"");
                        menuWindow.showAtLocation(MainActivity.this.findViewById(R.id.main),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }else{
                        // With no stored user, it goes to login and finishes this screen.
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        MainActivity.this.finish();
                    }
                    break;
                // Clears both the stored user and the cached field, then resets the header to the
                // default text and image. The popup was already dismissed at the top of onClick.
                case R.id.btn_loginOut:
                    User.cleanUserInfo(MainActivity.this);
                    MainActivity.this.userInfo = null;
                    resideMenu.tvUserName.setText("登录");
                    resideMenu.ivUserHead.setImageResource(R.drawable.head);
                    break;
            }
        }
    };
    /**
     * Play icon that spins while the player engine is playing; see onResume.
     */
    private CircleImageView playImageView;
    /**
     * Loaded from R.anim.tip in onCreate, with a linear interpolator so it runs at a constant
     * rate.
     */
    private Animation operatingAnim;
    private ImageLoaderTools imageLoaderTools;

    /**
     * Gives access to the title text view assigned in setUpMenu; it is null until onCreate has
     * run.
     */
    public TextView getTvTitle() {
        return tvTitle;
    }


    /**
     * Order matters here. The layout must be set before findViewById, and setUpMenu must run
     * before any fragment change because changeFragment uses resideMenu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        imageLoaderTools = MoWangApplition.getInstance().getImageLoaderTools();
        playImageView = (CircleImageView) findViewById(R.id.iv_play_ico);
        playImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                // The album is read through the player engine's selected track. Any exception
                // along that chain falls back to the last album saved in preferences, defaulting
                // to an empty cover string and id 0.
                try {
                    Intent intent = new Intent();
                    Album album = MoWangApplition.getInstance()
                            .getPlayerEngineInterface().getPlaylist()
                            .getSelectedTrack().getAlbum();
                    String ImgThrice = album.getAlbumCover();
                    int albumId = album.getAlbumId();
                    intent.putExtra("albumId", albumId);
                    intent.putExtra("ImgThrice", ImgThrice);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClass(MainActivity.this, PlayerActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    SharedPreferences share = getSharedPreferences(
                            "MAP_SHARE_LOGIN_TAG", Activity.MODE_PRIVATE);
                    String ImgThrice = share.getString("ImgThrice", "");
                    int albumId = share.getInt("albumId", 0);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.putExtra("albumId", albumId);
                    intent.putExtra("ImgThrice", ImgThrice);
                    intent.setClass(MainActivity.this, PlayerActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Used by onResume and onConfigurationChanged to start and restart the icon's animation.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        operatingAnim.setInterpolator(new LinearInterpolator());
        mContext = this;
        setUpMenu();

        // Only a fresh start adds FindFragment. On recreation the fragment manager restores the
        // previous fragment, and adding another would replace it.
        if (savedInstanceState == null)
            changeFragment(new FindFragment());
    }

    /**
     * If the animation had started, it is cleared and started again so the icon keeps moving after
     * the configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (operatingAnim != null && playImageView != null) {
            if (operatingAnim.hasStarted()) {
                playImageView.clearAnimation();
                playImageView.startAnimation(operatingAnim);
            }
        }
    }

    /**
     * Shows an interstitial ad each time the activity becomes visible; the listener only logs each
     * callback.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 显示插屏广告
        SpotManager.getInstance(context).showSpotAds(context, new SpotDialogListener() {
            @Override
            public void onShowSuccess() {
                KLog.d("youmi", "onShowSuccess");
            }

            @Override
            public void onShowFailed() {
                KLog.d("youmi", "onShowFailed");
            }

            @Override
            public void onSpotClosed() {
                KLog.d("youmi", "onSpotClosed");
            }

            @Override
            public void onSpotClick(boolean isWebPage) {
                KLog.d("youmi", "onSpotClick");
            }
        });
    }
    /**
     * Paired with onResume's onPageStart and onResume under the same page name, so page and
     * session timing close here.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }


    /**
     * Builds the side menu. The header image, name, settings and help controls go to this
     * activity's onClick. Right swipes are disabled, so only the left menu opens, and the four
     * items are added to it in display order.
     */
    private void setUpMenu() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(true);
        resideMenu.setBackground(android.R.color.black);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.ivUserHead.setOnClickListener(this);
        resideMenu.tvUserName.setOnClickListener(this);
        resideMenu.ibSeting.setOnClickListener(this);
        resideMenu.ibHelp.setOnClickListener(this);
        // The content view shrinks to 80% of its size while the menu is open.
        resideMenu.setScaleValue(0.8f);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        itemFind = new ResideMenuItem(this, R.drawable.find, getString(R.string.find));
        itemTopics = new ResideMenuItem(this, R.drawable.topics, getString(R.string.topics));
        itemCategory = new ResideMenuItem(this, R.drawable.category, getString(R.string.category));
        itemListening = new ResideMenuItem(this, R.drawable.lisening, getString(R.string.lisening));
        itemFind.setOnClickListener(this);
        itemTopics.setOnClickListener(this);
        itemCategory.setOnClickListener(this);
        itemListening.setOnClickListener(this);
        resideMenu.addMenuItem(itemFind, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemTopics, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemCategory, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemListening, ResideMenu.DIRECTION_LEFT);
        btn = (Button) findViewById(R.id.title_bar_right_btn);
        // Hidden by default; the field is public so other code can show and reuse it.
        btn.setVisibility(View.GONE);
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });

        title_bar_right_menu = (Button) findViewById(R.id.title_bar_right_menu);
        title_bar_right_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
            }
        });

    }


    /**
     * Every touch goes to resideMenu first, so a swipe anywhere on the screen can open or close
     * the menu. The return value is whatever the menu's dispatch reports.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return resideMenu.dispatchTouchEvent(ev);
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled pick, capture or crop does nothing. The
     * three request-code checks are independent ifs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A gallery pick works out a file path from the URI scheme. A "file" URI gives its
            // path directly, and a "content" URI is queried and column 1 of the first row is read.
            if (requestCode == PHOTO_PICKED_WITH_DATA) {// 从相册中返回的照片
                Uri uri = data.getData();
                String scheme = uri.getScheme();
                String picpath = "";
                if (scheme.equalsIgnoreCase("file")) {
                    picpath = uri.getPath();
                } else if (scheme.equalsIgnoreCase("content")) {
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    cursor.moveToFirst();
                    picpath = cursor.getString(1);
                    cursor.close();
                } else if (scheme.equalsIgnoreCase("content://")) {
                    resideMenu.ivUserHead.setImageURI(data.getData());
                    bitmap = ((BitmapDrawable) resideMenu.ivUserHead.getDrawable())
                            .getBitmap();
                    try {
                        OutputStream os = new FileOutputStream(uri.getPath());
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                        os.flush();
                        os.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // imageUri briefly points at the picked file, but cropImageUri then sets it to
                // IMAGE_FILE_LOCATION. The crop reads the original uri and writes to temps.jpg.
                imageUri = Uri.fromFile(new File(picpath));
                // A crop size of 210 with a 1:1 aspect asks the crop screen for a 210×210 image.
                int cropSize = 210;
                cropImageUri(this, uri, cropSize, cropSize, CROP_WITH_DATA);
            }
            // doTakePhoto set imageUri to IMAGE_FILE_LOCATION before launching the camera. The
            // crop then reads that file and writes its output to the same location.
            if (requestCode == CAMERA_WITH_DATA) {// 照相机程序返回的,再次调用图片剪辑程序去修剪图片
                if (imageUri != null && resultCode == RESULT_OK) {
                    int cropSize = 210;
                    Log.i("error", imageUri.toString());
                    cropImageUri(this, imageUri, cropSize, cropSize, CROP_WITH_DATA);
                }
            }
            // The crop output at imageUri is decoded. If decoding fails, the handler gets
            // uploadFail right away and nothing is uploaded.
            if (requestCode == CROP_WITH_DATA) {
                if (imageUri != null && resultCode == RESULT_OK) {
                    bitmap = decodeUriAsBitmap(imageUri);
                    if (bitmap == null) {
                        handler.sendEmptyMessage(MainActivity.uploadFail);
                        return;
                    }
                    // This needs a stored user for the id. The flow is reached through the popup,
                    // which is only shown when a stored user exists.
                    User userInfo = User.getUserInfo(context);
                    // Saved under "<userId>.png", so for user 42 the file name ends in 42.png. The
                    // returned path is the file the upload thread sends.
                    final String fileName = ConstantMethod.cutterimagesave(bitmap, userInfo.getSession().getUserId()+".png");
                    // Recycled once saved, so this bitmap must not be drawn or saved again.
                    bitmap.recycle();
                    final UploadUtil uploadUtil = new UploadUtil();
                    final String userheadimg = "http://www.fm-app.example/api/userheadimg/update?userId="+userInfo.getSession().getUserId();
                    KLog.d("userheadimg    "+userheadimg);
                    // The upload runs off the main thread because it does network I/O. It reports
                    // only through handler messages, because only the main thread may touch the
                    // views.
                    new Thread(new Runnable() {
                        public void run() {
                            String results = null;
                            try {
                                results = uploadUtil.uploadFiles(new File(
                                        fileName), userheadimg);
                                KLog.d("results    "+results);
                                // A null response counts as failure. So does an IOException, whose
                                // message carries a null obj.
                                if (results != null) {
                                    Message msg = new Message();
                                    msg.what = MainActivity.uploadDone;
                                    msg.obj = results;
                                    handler.sendMessage(msg);
                                } else {
                                    Message msg = new Message();
                                    msg.what = MainActivity.uploadFail;
                                    msg.obj = results;
                                    handler.sendMessage(msg);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                Message msg = new Message();
                                msg.what = MainActivity.uploadFail;
                                msg.obj = results;
                                handler.sendMessage(msg);
                            }
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Opens the URI through the content resolver, which also accepts file URIs, and
     * try-with-resources closes the stream. It returns null on an IOException, or when
     * decodeStream cannot decode the data.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * 调用系统裁剪图片,结果保存到 IMAGE_FILE_LOCATION
     */
    public static void cropImageUri(Activity context, Uri uri, int outputX,
                                    int outputY, int requestCode) {
        // The extras ask for a 1:1 crop at outputX by outputY, scaled, written as JPEG to
        // EXTRA_OUTPUT instead of being returned in the result intent, with face detection off.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // This static side effect is what the CROP_WITH_DATA branch of onActivityResult reads back
        // as the crop output.
        imageUri = Uri.parse(IMAGE_FILE_LOCATION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Message codes posted by the upload thread and by the crop branch, and handled by the handler
     * below.
     */
    public static final int uploadDone = 0;
    public static final int uploadFail = 1;

    /**
     * Built during activity construction on the main thread, so handleMessage runs there and can
     * update toasts and views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MainActivity.uploadDone:
                    Toast.makeText(MainActivity.this, "上传成功", Toast.LENGTH_SHORT)
                            .show();
                    String results = (String) msg.obj;
                    // The server's JSON becomes an UpdatePhone. Its nickname and image URL are
                    // copied into the cached user, which is serialized with Gson and saved so
                    // later getUserInfo calls see the new avatar.
                    UpdatePhone updatePhone = JsonUtils.fromJson(results,new TypeToken<UpdatePhone>(){});
                    UpdatePhone.UserEntity user = updatePhone.getUser();
                    userInfo.getUser().setMowuserNikeName(user.getMowuserNikeName());
                    userInfo.getUser().setMowuserPersonImg(user.getMowuserPersonImg());
                    String json = new Gson().toJson(userInfo);
                    User.saveUserInfo(context,json);
                    // Refreshes the menu header from the updated user, using the same logic as
                    // onResume.
                    if (userInfo != null) {
                        resideMenu.tvUserName.setText(userInfo.getUser().getMowuserNikeName());
                        imageLoaderTools.displayImage(userInfo.getUser().getMowuserPersonImg(), resideMenu.ivUserHead);
                    } else {
                        resideMenu.tvUserName.setText(getResources().getText(R.string.login_text));
                        resideMenu.ivUserHead.setImageResource(R.drawable.head);
                    }
                    KLog.d(results);
                    break;
                case MainActivity.uploadFail:
                    Toast.makeText(MainActivity.this, "上传失败", Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    };

    /**
     * Reloads the user on every resume, so a login or profile change made on another screen shows
     * in the header.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
        userInfo = User.getUserInfo(context);
        if (userInfo != null) {
            resideMenu.tvUserName.setText(userInfo.getUser().getMowuserNikeName());
            imageLoaderTools.displayImage(userInfo.getUser().getMowuserPersonImg(), resideMenu.ivUserHead);
        } else {
            resideMenu.tvUserName.setText(getResources().getText(R.string.login_text));
            resideMenu.ivUserHead.setImageResource(R.drawable.head);
        }
        // The icon is made visible and spins only while the player engine is playing. Otherwise
        // the animation is cleared, but the icon's visibility is left as it was.
        if (MoWangApplition.getInstance().getPlayerEngineInterface()
                .isPlaying()) {
            if (null != operatingAnim) {
                playImageView.setVisibility(View.VISIBLE);
                playImageView.startAnimation(operatingAnim);
            }
        } else {
            playImageView.clearAnimation();
        }
    }

    /**
     * Header controls are matched by id in the switch. Menu items are matched by identity
     * afterwards, because a view can fall through the switch into those checks.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_user_head:
                // For a logged-in user the popup opens in account mode, showing the upload-head,
                // logout and interest rows and hiding the timer and photo-source rows. The title
                // nickname comes from the cached field.
                User userInfo = User.getUserInfo(this);
                if(userInfo!=null){
                    menuWindow = new SelectPicPopupWindow(getApplicationContext(), itemsOnClick);
                    menuWindow.rl_30.setVisibility(View.GONE);
                    menuWindow.rl_60min.setVisibility(View.GONE);
                    menuWindow.rl_three.setVisibility(View.GONE);
                    menuWindow.rl_bushezhidingshi.setVisibility(View.GONE);
                    menuWindow.rl_uphead.setVisibility(View.VISIBLE);
                    menuWindow.btn_uphead.setVisibility(View.VISIBLE);
                    menuWindow.rl_loginOut.setVisibility(View.VISIBLE);
                    menuWindow.btn_loginOut.setVisibility(View.VISIBLE);
                    menuWindow.btn_xingqu.setVisibility(View.VISIBLE);
                    menuWindow.rl_xingqu.setVisibility(View.VISIBLE);
                    menuWindow.rl_pick_photo.setVisibility(View.GONE);
                    menuWindow.rl_take_photo.setVisibility(View.GONE);
                    menuWindow.textView.setVisibility(View.VISIBLE);
                    menuWindow.textView.setText(this.userInfo.getUser().getMowuserNikeName()+"");
                    menuWindow.showAtLocation(MainActivity.this.findViewById(R.id.main),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }else{
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    MainActivity.this.finish();
                }
                break;
            // With no cached user, tapping the name goes to login and finishes this screen. In
            // every case the menu is then closed.
            case R.id.tv_user_name:

                if(this.userInfo==null){
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    MainActivity.this.finish();
                }
                resideMenu.closeMenu();
                break;
            // Help only shows a toast with the button's name.
            case R.id.ib_help:
                Toast.makeText(mContext, "ib_help", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ib_seting:
                startActivity(new Intent(this, SetingActivity.class));
                break;
        }
        // Each tap creates a new fragment instance, even for the page already shown, and then
        // closes the menu.
        if (view == itemFind) {
            changeFragment(new FindFragment());
            resideMenu.closeMenu();
        } else if (view == itemTopics) {
            changeFragment(new SubjectFragment());
            resideMenu.closeMenu();
        } else if (view == itemCategory) {
            changeFragment(new CategorizeFragment());
            resideMenu.closeMenu();
        } else if (view == itemListening) {
            changeFragment(new WoZaingTingFragment());
            resideMenu.closeMenu();
        }
    }

    /**
     * Menu open and close events are accepted but ignored.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {
        }

        @Override
        public void closeMenu() {
        }
    };

    /**
     * The menu's ignored-view list is cleared before the swap, so views registered by the outgoing
     * page don't stay registered. The container is replaced under the tag "fragment" with a fade
     * transition.
     */
    private void changeFragment(Fragment targetFragment) {
        resideMenu.clearIgnoredViewList();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fragment, targetFragment, "fragment")
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    /**
     * Gives other code access to the side menu created in setUpMenu.
     */
    public ResideMenu getResideMenu() {
        return resideMenu;
    }


    /**
     * Delegates to the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delegates to the default panel menu creation.
     */
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }


    /**
     * 拍照获取图片
     */
    private void doTakePhoto() {
        // imageUri is set before the launch, so the CAMERA_WITH_DATA branch knows where the photo
        // was written.
        imageUri = Uri.parse(IMAGE_FILE_LOCATION);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    /**
     * disMiss returns true when it closed a visible ad. In that case the back press is consumed
     * and the activity stays.
     */
    @Override
    public void onBackPressed() {
        if (!SpotManager.getInstance(context).disMiss()) {
            // 没有可关闭的广告时按正常返回处理
            super.onBackPressed();
        }
    }
    /**
     * The ad manager is released before the superclass tears the activity down.
     */
    @Override
    protected void onDestroy() {
        SpotManager.getInstance(context).onDestroy();
        super.onDestroy();
    }
}
