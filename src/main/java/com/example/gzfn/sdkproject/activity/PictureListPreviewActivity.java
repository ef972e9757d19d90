/*
 * Pages through a serialized list of PictureFile entries for one gid, starting at the entry whose
 * sn was passed in. Arrow buttons, swipes and the title all follow the shared index field. Retake
 * either reopens CameraActivity for the current sn, when the entry's islocal is 0, or offers a
 * choice between camera and gallery. A gallery pick must be a .jpg file. It is copied over the
 * current sn's file path and compressed, then a JSON message is built from it and its compressed
 * copy. The message is sent to the running WebViewActivity through sendJS, and this screen closes.
 */
package com.example.gzfn.sdkproject.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gzfn.sdkproject.R;
import com.example.gzfn.sdkproject.adapter.PictruePagerAdapter;
import com.example.gzfn.sdkproject.application.FileConfig;
import com.example.gzfn.sdkproject.entity.PictureFile;
import com.example.gzfn.sdkproject.manager.AppManager;
import com.example.gzfn.sdkproject.utils.FileUtils;
import com.example.gzfn.sdkproject.widget.ActionSheetDialog;
import com.example.gzfn.sdkproject.widget.BaseDialog;
import com.example.gzfn.sdkproject.widget.PinchImageViewPager;

import java.util.ArrayList;

import org.json.JSONObject;

public class PictureListPreviewActivity extends BaseActivity implements View.OnClickListener, PinchImageViewPager.OnPageChangeListener {

    private View imageView_close;
    private TextView textView_title;
    private View textView_reTake;
    private PinchImageViewPager viewPager_preview;
    private View imageView_preleft;
    private View imageView_nextright;

    /**
     * Created once in setData and reused, so later calls only reattach it to the pager.
     */
    private PictruePagerAdapter adapter;

    private ArrayList<PictureFile> pictureFiles;
    /**
     * Position of the shown entry in pictureFiles. prePic, nextPic and onPageSelected keep it in
     * step, and every action on the current picture reads it.
     */
    private int index;
    private String gid;

    /**
     * 获取反馈给JS的json字符串
     */
    private String getChooseJson(String path) {
        // Builds {code: 2.1, data: {gid, sn, path, base64}}, where base64 is a PNG data URI made
        // from the compressed file for this gid and sn, not from path. If a step throws, data is
        // not attached and the JSON holds at most the code.
        JSONObject jsonObject = new JSONObject();
        try {
            PictureFile pictureFile = pictureFiles.get(index);
            jsonObject.put("code", 2.1);
            JSONObject object = new JSONObject();
            object.put("gid", gid);
            object.put("sn", pictureFile.sn);
            object.put("path", path);
            object.put("base64", "data:image/png;base64," + FileUtils.getBase64(FileConfig.getCompressPicPath(gid, pictureFile.sn)));
            object.put("path", path);

            jsonObject.put("data", object);
        } catch (Exception e) {

            e.printStackTrace();
        }


        return jsonObject.toString();
    }

    /**
     * 获取当前显示图片的索引
     *
     * @param sn   当前图片序号
     * @param list 文件数组
     */
    private int getSelectIndex(int sn, ArrayList<PictureFile> list) {
        // Falls back to 0 when no entry matches or the list cannot be read. Example: sn 3 in a
        // list with sn values 1, 2, 3 gives 2; sn 9 gives 0.
        int index = 0;
        try {
            for (int i = 0; i < list.size(); i++) {
                PictureFile pictureFile = list.get(i);
                if (pictureFile.sn == sn) {
                    index = i;
                    // The first match wins when sn values repeat.
                    break;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }


        return index;
    }

    private void initData() {
        Intent intent = getIntent();
        pictureFiles = (ArrayList<PictureFile>) intent.getSerializableExtra("list");
        gid = intent.getStringExtra("gid");
        // Defaults to sn 1 when the caller passed none.
        int sn = intent.getIntExtra("sn", 1);
        index = getSelectIndex(sn, pictureFiles);
        PictureFile pictureFile = pictureFiles.get(index);
        textView_title.setText(pictureFile.name);
        // setData moves the pager to index, so index must already be computed.
        setData(pictureFiles);

        // A one-item list passes both checks and hides both arrows.
        if (index == pictureFiles.size() - 1) {
            imageView_nextright.setVisibility(View.GONE);
        }

        if (index == 0) {
            imageView_preleft.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        imageView_close.setOnClickListener(this);
        textView_reTake.setOnClickListener(this);
        viewPager_preview.setOnPageChangeListener(this);
        imageView_preleft.setOnClickListener(this);
        imageView_nextright.setOnClickListener(this);
    }

    /**
     * Must run before initView, because requestWindowFeature is only accepted before
     * setContentView.
     */
    private void initSetting() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //去掉标题栏(要在setContentView之前调用)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initView() {
        setContentView(R.layout.activity_picture_list_preview);
        viewPager_preview = (PinchImageViewPager) findViewById(R.id.viewPager_Preview);

        textView_title = (TextView) findViewById(R.id.textView_Title);
        imageView_close = findViewById(R.id.imageView_close);
        textView_reTake = findViewById(R.id.textView_reTake);
        imageView_preleft = findViewById(R.id.imageView_preleft);
        imageView_nextright = findViewById(R.id.imageView_nextright);
    }

    /**
     * ArrayList is Serializable; initData casts it back from getSerializableExtra, so PictureFile
     * must be serializable too.
     */
    public static void into(Activity activity, int sn, String gid, ArrayList<PictureFile> list) {
        Intent intent = new Intent(activity, PictureListPreviewActivity.class);
        intent.putExtra("sn", sn);
        intent.putExtra("gid", gid);
        intent.putExtra("list", list);
        activity.startActivity(intent);

        activity.overridePendingTransition(R.anim.enter_translate, R.anim.exit_scale);
    }

    /**
     * 后一张
     */
    private void nextPic() {
        // Bounded at the last index, so pressing next at the end does nothing.
        if (index < pictureFiles.size() - 1) {
            index++;
            viewPager_preview.setCurrentItem(index);

            PictureFile pictureFile = pictureFiles.get(index);
            textView_title.setText(pictureFile.name);
        }
    }

    /**
     * 前一张
     */
    private void prePic() {
        // Stops at 0, so pressing previous on the first picture does nothing.
        if (index > 0) {
            index--;
            viewPager_preview.setCurrentItem(index);

            PictureFile pictureFile = pictureFiles.get(index);
            textView_title.setText(pictureFile.name);
        }
    }

    /**
     * 处理点击事件
     */
    private void processOnClick(View parent, int position, long id) {
        // position is the row in the dialog built by showChooseDialog. Row 0 reopens the camera
        // for this sn, passing 1 as the last argument. Row 1 launches a gallery pick, which is
        // answered in onActivityResult.
        PictureFile pictureFile = pictureFiles.get(index);
        if (position == 0) {
            CameraActivity.intoCamera(this, gid, pictureFile.sn, pictureFiles, 1);
            finish();
        } else if (position == 1) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, SELECT_PICTURE);
        }
    }

    /**
     * 重新拍摄
     */
    private void reTakePic() {
        PictureFile pictureFile = pictureFiles.get(index);
        // islocal 0 goes straight to the camera; any other value shows the camera-or-gallery
        // choice.
        if (pictureFile.islocal == 0) {
            CameraActivity.intoCamera(this, gid, pictureFile.sn, pictureFiles, 1);
            finish();
        } else {
            showChooseDialog();
        }
    }

    private String savePicture(String path) {
        String distPath = null;
        try {
            PictureFile pictureFile = pictureFiles.get(index);
            // The target is the gid's file for this sn, with 1 as the second argument; any file
            // already there is deleted before the copy.
            distPath = FileConfig.getFilePath(gid, 1, pictureFile.sn);
            FileUtils.deleteFile(distPath);
            FileUtils.copyFile(path, distPath);
        } catch (Exception e) {

            e.printStackTrace();
            // null tells onActivityResult the save failed, so it shows the retry toast.
            distPath = null;
        }

        return distPath;
    }

    /**
     * 设置图片预览视图
     */
    private void setData(ArrayList<PictureFile> list) {
        // The adapter is built from the first list passed in and then kept; a different list in a
        // later call does not replace it.
        if (adapter == null) {
            adapter = new PictruePagerAdapter(list, viewPager_preview);
        }
        viewPager_preview.setAdapter(adapter);
        // Jumps to the current index, which initData computes before calling here.
        viewPager_preview.setCurrentItem(index);
    }

    private void showChooseDialog() {
        String[] data = new String[2];
        data[0] = "相机拍摄";
        data[1] = "从相册导入";
        // Entry order matters: processOnClick treats position 0 as camera and 1 as gallery.
        final ActionSheetDialog dialog = new ActionSheetDialog(this, data, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new BaseDialog.OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before acting, because processOnClick may finish this activity or
                // start another.
                dialog.dismiss();
                processOnClick(view, position, id);
            }
        });
    }

    /**
     * Request code for the gallery pick, checked in onActivityResult.
     */
    public static final int SELECT_PICTURE = 0x6666;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes are ignored without a message.
        if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            // Resolves the picked content URI to a file path through the MediaStore DATA column.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = PictureListPreviewActivity.this.getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                // Only paths ending in .jpg, in any letter case, are accepted; a null path or any
                // other extension gets the JPG toast.
                if (picturePath != null && picturePath.toLowerCase().endsWith(".jpg")) {
                    String savepath = savePicture(picturePath);
                    if (savepath != null && !savepath.equalsIgnoreCase("")) {
                        try {
                            PictureFile pictureFile = pictureFiles.get(index);
                            // Compression must come before getChooseJson, which reads the
                            // compressed file for the base64 field.
                            FileUtils.compressPic(gid, pictureFile.sn, savepath);
                            String jsonString = getChooseJson(savepath);
                            // If the lookup gives no WebViewActivity, the call throws, the catch
                            // logs it and this screen stays open.
                            WebViewActivity activity = (WebViewActivity) AppManager.getBaseActivity(WebViewActivity.class);
                            activity.sendJS(jsonString);
                            finish();
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(this, "图片保存失败，请重试.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请选择JPG格式图片", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "图片选择错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imageView_close) {
            finish();
        } else if (id == R.id.textView_reTake) {
            reTakePic();
        } else if (id == R.id.imageView_preleft) {
            prePic();
        } else if (id == R.id.imageView_nextright) {
            nextPic();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initSetting must come before initView for the no-title request, and initView before
        // initData, because initData writes into the views.
        initSetting();
        initView();
        initData();
        initListener();
    }

    @Override
    public void onPageSelected(int position) {
        try {
            // Keeps the arrows in sync for swipes as well as taps. With 3 pictures, position 0
            // hides the left arrow, position 2 hides the right one, and position 1 shows both.
            if (position == 0) {
                imageView_preleft.setVisibility(View.GONE);
            } else {
                imageView_preleft.setVisibility(View.VISIBLE);
            }

            if (position == pictureFiles.size() - 1) {
                imageView_nextright.setVisibility(View.GONE);
            } else {
                imageView_nextright.setVisibility(View.VISIBLE);
            }

            // Swipes update index here, so a later retake, save or JSON message acts on the
            // picture being shown.
            index = position;
            PictureFile pictureFile = pictureFiles.get(index);
            textView_title.setText(pictureFile.name);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Left empty; only page selection is handled.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
}
