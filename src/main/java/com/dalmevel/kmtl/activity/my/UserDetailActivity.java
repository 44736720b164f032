/*
 * Shows the signed-in user's profile and lets each field be edited in place. Every time the screen
 * comes back, onResume takes the cached UserInfo from KMTLApp and redraws the form, with
 * placeholders for unset fields. Row taps open a text popup, a picker or the avatar sheet. Text
 * fields and pickers all end in updateUserInfo, which PUTs the whole profile with one field
 * changed and, on success, writes the new value to the view, the shared UserInfo and the cache.
 * The avatar path runs from the sheet through PictureSelector and onActivityResult to
 * updateUserHead, and the address picker reads province data that init parses on a worker thread.
 */
package com.dalmevel.kmtl.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.CommonModel;
import com.dalmevel.kmtl.entity.JsonBean;
import com.dalmevel.kmtl.entity.UserInfo;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.dalmevel.kmtl.utils.WebUtils;
import com.dalmevel.kmtl.view.MySheetPop;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能：个人信息
 */
@ContentView(R.layout.activity_user_detail)
public class UserDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)//标题
            TextView tvTitle;
    @ViewInject(R.id.user_detail_head_iv)
    SimpleDraweeView headIv;//头像
    @ViewInject(R.id.user_detail_nc_tv)
    TextView ncTv;//昵称
    @ViewInject(R.id.user_detail_qm_tv)
    TextView qmTv;//签名
    @ViewInject(R.id.user_detail_xb_tv)
    TextView xbTv;//性别
    @ViewInject(R.id.user_detail_qgzt_tv)
    TextView qgztTv;//情感状态
    @ViewInject(R.id.user_detail_sg_tv)
    TextView sgTv;//身高
    @ViewInject(R.id.user_detail_tz_tv)
    TextView tzTv;//体重
    @ViewInject(R.id.user_detail_sr_tv)
    TextView srTv;//生日
    @ViewInject(R.id.user_detail_szd_tv)
    TextView szdTv;//所在地
    @ViewInject(R.id.user_detail_real_name)
    TextView nameTv;//真实姓名
    @ViewInject(R.id.user_detail_container)
    LinearLayout containerView;//容器View
    /**
     * Its tag holds the invisible flag as the string "0" or "1"; updateUserInfo sends this tag,
     * and on a successful type 9 edit it is parsed back into the user.
     */
    @ViewInject(R.id.cb_change_status)
    CheckBox cb_change_status;
    /**
     * Replaced with a new window by each showUpdateView call; the cancel and send listeners
     * dismiss whichever window is stored here.
     */
    PopupWindow popupWindow;
    /**
     * Built once in init, so a birthday tap relies on init having run first.
     */
    private TimePickerView pvTime;

    /**
     * Created on the first avatar tap and reused after that, together with xgList.
     */
    MySheetPop mySheetPop;

    /**
     * Shared by the gender and emotional-state pickers; each picker's listener reads this field
     * when the user confirms, so it holds the options of the picker opened most recently.
     */
    private List<CommonModel> pickerDataList;//通用选择框列表

    /**
     * Read again from KMTLApp in every onResume; successful edits change this object and then
     * store it back in KMTLApp and the cache.
     */
    UserInfo userInfo;//用户信息

    List<CommonModel> xgList;//相关列表

    /**
     * The what code that parseData posts to mHandler when the province data cannot be parsed.
     */
    private static final int MSG_LOAD_FAILED = 0x00003;
    /**
     * The province level of the address picker, filled by initJsonData on the worker thread
     * started in init.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    /**
     * Parallel to options1Items: entry i lists the city names of province i, in the same order.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * Entry i, c lists the area names of city c in province i; a city without areas gets one empty
     * string, so index 0 always exists.
     */
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {
        // Parsing the address data and building the date picker happen once per activity; the
        // profile values are filled in onResume instead.
        tvTitle.setText("个人信息");
        //省市区选择
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads and parses the bundled province JSON away from the main thread; a parse
                // failure is reported through mHandler.
                initJsonData();
            }
        }).start();
        //时间选择
        initTimePicker();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Taking the user again on each resume means the form shows whatever the shared user holds
        // when the screen returns to the foreground.
        userInfo = KMTLApp.getInstance().getUserInfo();
        initUserInfo();
    }

    /**
     * 初始化用户信息
     */
    private void initUserInfo() {
        // Each text field shows the stored value or a prompt ("请输入" for typed fields, "请选择" for
        // picked ones) when the value is empty.
        headIv.setImageURI(userInfo.getHeadImgUrl());
        // Only 0 counts as visible; any other invisible value checks the box and sets the tag to
        // "1", which keeps the tag in step with the box.
        if (userInfo.getInvisible() == 0) {
            cb_change_status.setTag("0");
            cb_change_status.setChecked(false);
        } else {
            cb_change_status.setTag("1");
            cb_change_status.setChecked(true);
        }
        if(TextUtils.isEmpty(userInfo.getNickName())){
            ncTv.setText("请输入");
        }else{
            ncTv.setText(userInfo.getNickName());
        }
        if(TextUtils.isEmpty(userInfo.getSign())){
            qmTv.setText("请输入");
        }else{
            qmTv.setText(userInfo.getSign());
        }
        if(TextUtils.isEmpty(userInfo.getSex())){
            xbTv.setText("请选择");
        }else{
            xbTv.setText(userInfo.getSex());
        }
        if(TextUtils.isEmpty(userInfo.getQgzt())){
            qgztTv.setText("请选择");
        }else{
            qgztTv.setText(userInfo.getQgzt());
        }
        // Height and weight are strings; only the literal "null" or "0" is treated as unset, so a
        // height of "170" is shown as "170 cm".
        if("null".equals(userInfo.getHeight()) || "0".equals(userInfo.getHeight())){
            sgTv.setText("请输入");
        }else{
            sgTv.setText(userInfo.getHeight()+ " cm");
        }
        if("null".equals(userInfo.getWeight()) || "0".equals(userInfo.getWeight())){
            tzTv.setText("请输入");
        }else{
            tzTv.setText(userInfo.getWeight() + " kg");
        }
        if(TextUtils.isEmpty(userInfo.getBirthday())){
            srTv.setText("请选择");
        }else{
            srTv.setText(userInfo.getBirthday());
        }
        if(TextUtils.isEmpty(userInfo.getArea())){
            szdTv.setText("请选择");
        }else{
            szdTv.setText(userInfo.getArea());
        }
        if(TextUtils.isEmpty(userInfo.getName())){
            nameTv.setText("真实姓名");
        }else{
            nameTv.setText(userInfo.getName());
        }
    }

    /**
     * 修改用户信息
     *
     * @param type   修改类型 1、昵称，2、签名 3、性别
     * @param key
     * @param value
     */
    private void updateUserInfo(final int type, final String key, final String value) {
        // type selects which view and setter take the new value once the server accepts it; key
        // names the request field, and value is sent as is.
        showLoadingDialog();
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.UPDATE_USER_INFO));
        // The whole profile is sent on every change. Each other field is taken from the cached
        // user, not from the screen, whose texts hold placeholders and units. The field being
        // edited is skipped here so that it is added only once, with the new value, below.
        if(!"nick_name".equals(key)){
            params.addBodyParameter("nick_name", userInfo.getNickName());//昵称
        }
        if(!"Remarks".equals(key)){
            params.addBodyParameter("Remarks", userInfo.getSign());
        }
        if(!"sex".equals(key)){
            // Sex is sent as the picker codes (男=1, 女=0) that type 3 below decodes; an unset sex
            // is sent empty.
            params.addBodyParameter("sex", TextUtils.isEmpty(userInfo.getSex()) ? "" : "男".equals(userInfo.getSex()) ? "1" : "0");
        }
        if(!"IsMarry".equals(key)){
            params.addBodyParameter("IsMarry", userInfo.getQgzt());
        }
        if(!"Height".equals(key)){
            params.addBodyParameter("Height", userInfo.getHeight());
        }
        if(!"Weight".equals(key)){
            params.addBodyParameter("Weight", userInfo.getWeight());
        }
        if(!"birthday".equals(key)){
            params.addBodyParameter("birthday", userInfo.getBirthday());
        }
        if(!"area".equals(key)){
            params.addBodyParameter("area", userInfo.getArea());
        }
        if(!"Invisible".equals(key)){
            params.addBodyParameter("Invisible", cb_change_status.getTag()+"");
        }
        // The edited field is added last, so the request holds each field once: for example, a
        // nickname change sends the cached fields plus nick_name set to the typed text.
        params.addBodyParameter(key, value);
        WebUtils.doPut(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissLoading();
                try {
                    JSONObject obj = new JSONObject(s);
                    // A return_code of 2000 means success. Any other code shows the server's
                    // return_msg, userInfo stays unchanged and the screen shows it again.
                    if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                        // Only a success changes the local state, so the view, the UserInfo object
                        // and the cache always hold a value that the server has accepted.
                        showToast("修改成功!", false);
                        //昵称
                        if (1 == type) {
                            ncTv.setText(value);
                            userInfo.setNickName(value);
                        }
                        //签名
                        else if (2 == type) {
                            qmTv.setText(value);
                            userInfo.setSign(value);
                        }else if(3 == type){
                            // The value is the picker code, so "1" is stored and shown as 男 and
                            // any other code as 女, matching how the request encodes the cached
                            // sex.
                            if("1".equals(value)){
                                xbTv.setText("男");
                                userInfo.setSex("男");
                            }else{
                                xbTv.setText("女");
                                userInfo.setSex("女");
                            }
                        }else if(4 == type){
                            qgztTv.setText(value);
                            userInfo.setQgzt(value);
                        }else if(5 == type){
                            sgTv.setText(value + " cm");
                            userInfo.setHeight(value);
                        }else if(6 == type){
                            tzTv.setText(value + " kg");
                            userInfo.setWeight(value);
                        }else if(7 == type){
                            srTv.setText(value);
                            userInfo.setBirthday(value);
                        }else if(8 == type){
                            szdTv.setText(value);
                            userInfo.setArea(value);
                        }else if(9 == type){
                            // The tag was already set to the new flag by the click handler before
                            // the request, so it carries the value that was just accepted.
                            userInfo.setInvisible(Integer.valueOf(cb_change_status.getTag() + ""));
                        }
                        // The app-wide user and the cached copy under "kmtl_userInfo" are both
                        // refreshed, so the next onResume reads the updated profile.
                        KMTLApp.getInstance().setUserInfo(userInfo);
                        getaCache().put("kmtl_userInfo",userInfo);
                    } else {
                        // Redrawing from the unchanged userInfo undoes what the screen changed
                        // before the reply, such as the toggled invisible box and its tag.
                        showToast(obj.optString(WebUtils.STATUS_MSG), false);
                        initUserInfo();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON only logs the error; the loading dialog is
                    // already gone and the screen keeps its current texts.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network failure also redraws from the cached user, so any change made on
                // screen before the request is reverted.
                dismissLoading();
                showToast("网络异常!", false);
                initUserInfo();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 上传头像
     *
     * @param filePath
     */
    private void updateUserHead(String filePath) {
        // Posts the cropped image as a multipart file; if the path does not exist, the request is
        // sent without the file and fileName fields.
        File cropFile = new File(filePath);
        showLoadingDialog();
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.UPDATE_HEAD_IMG));
        if (cropFile.exists()) {
            params.addBodyParameter("file", cropFile);
            params.addBodyParameter("fileName", cropFile.getName());
        }
        WebUtils.doPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                try {
                    JSONObject obj = new JSONObject(result);
                    if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                        showToast("修改成功!", false);
                        // The server returns the new image URL in "result", which replaces the old
                        // URL before the avatar view loads it.
                        userInfo.setHeadImgUrl(obj.optString("result"));
                        getaCache().put("kmtl_userInfo",userInfo);
                        headIv.setImageURI(Uri.parse(userInfo.getHeadImgUrl()));
                        // Clears PictureSelector's cache folder only after a successful upload, so
                        // the cropped file stays on disk while the request is pending.
                        PictureFileUtils.deleteCacheDirFile(UserDetailActivity.this);
                    } else {
                        showToast(obj.optString(WebUtils.STATUS_MSG), false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast("网络异常!", false);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 选择地址
    private void ShowPickerView() {// 弹出选择器

        // Builds a new three-level picker on each call from the lists that initJsonData filled.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2)
                        + options3Items.get(options1).get(options2).get(options3);
                // The address is sent as one string: the province text, the city name and the area
                // name joined without separators, so picked indices 1, 0, 2 give province 1's
                // text, then its city 0, then that city's area 2.
                updateUserInfo(8,"area",tx);
            }
        })

                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        // The three lists must stay parallel, because the picker looks up the second and third
        // levels by the indices chosen above them.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * Turns the parsed provinces into the nested string lists of the address picker and appends to
     * options2Items and options3Items, so it must run only once per activity.
     */
    private void initJsonData() {//解析数据

        /**
         * 注意：assets 目录下的Json文件仅供参考，实际使用可自行替换文件
         * 关键逻辑在于循环体
         *
         * */
        String JsonData = CommonUtils.getJson(this, "province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//解析成实体

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean;

        // For each province i, the city list and the list of area lists are built in the same
        // order and appended together, keeping the index i the same in all three lists.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数组越界
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    // A placeholder area keeps the third level from being empty; picking it adds
                    // nothing to the joined address text.
                    City_AreaList.add("");
                } else {

                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
    }

    /**
     * Builds the province, city and area tree from a JSON array of objects holding "name" and
     * "city"; each city holds "name" and an optional "area" string array.
     */
    public ArrayList<JsonBean> parseData(String result) {//JSON 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.optJSONObject(i);
                JsonBean entity = new JsonBean();
                entity.setName(obj.optString("name"));
                // A province without a "city" array makes the loop throw, which goes to the catch
                // below and stops the parse at that province.
                JSONArray array = obj.optJSONArray("city");
                List<JsonBean.CityBean> cityList = new ArrayList<>();
                for (int j = 0; j < array.length(); j++) {
                    JSONObject cityJson = array.optJSONObject(j);
                    JsonBean.CityBean cityBean = new JsonBean.CityBean();
                    cityBean.setName(cityJson.optString("name"));
                    List<String> stringList = new ArrayList<>();
                    // setArea is called only when "area" is an array; initJsonData handles a null
                    // or empty area list.
                    if(cityJson.optJSONArray("area") != null){
                        for(int k = 0; k < cityJson.optJSONArray("area").length(); k++){
                            stringList.add(cityJson.optJSONArray("area").optString(k));
                        }
                        cityBean.setArea(stringList);
                    }
                    cityList.add(cityBean);
                }
                entity.setCityList(cityList);
                detail.add(entity);
            }
        } catch (Exception e) {
            // Returns the provinces parsed before the failure, and the message lets the toast be
            // shown from the main thread, since this runs on the worker thread.
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    /**
     * Created while the activity is constructed, so it handles messages on the main thread and can
     * show a toast for the worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case MSG_LOAD_FAILED:
                    Toast.makeText(mContext, "加载城市数据失败!", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    //修改输入框
    EditText updateEt;

    /**
     * 显示修改框
     *
     * @param updateType
     */
    private void showUpdateView(View containerView, final int updateType, final String key) {
        // Both the input box and the window go into fields, so the send and cancel listeners act
        // on the popup made by this call.
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_update_popupwindow, null);
        updateEt = view.findViewById(R.id.et_comm);
        TextView tvCancel = view.findViewById(R.id.tv_cancle);
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        TextView tv_send = view.findViewById(R.id.tv_send);
        tv_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry shows a toast and leaves the popup open; any other text is sent
                // as typed and the popup closes without waiting for the reply.
                if (TextUtils.isEmpty(updateEt.getText().toString())) {
                    showToast("不能为空！", false);
                } else {
                    updateUserInfo(updateType, key, updateEt.getText().toString());
                    popupWindow.dismiss();
                }
            }
        });
        updateEt.setFocusable(true);
        updateEt.setFocusableInTouchMode(true);
        updateEt.requestFocus();
        // Height (5) and weight (6) get a number keyboard; the value is still sent as a string and
        // later shown with its unit.
        if(5 == updateType || 6 == updateType){
            updateEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // Making the window focusable lets the EditText receive keyboard input, and the resize
        // mode keeps the popup above the soft keyboard.
        popupWindow = new PopupWindow(view,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);//自定义View，要设置的宽高，是否获取焦点
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        // A translucent black backdrop; with outside touch enabled, it also lets a tap outside the
        // window dismiss it.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(containerView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 初始化时间
     */
    private void initTimePicker() {

        // The picker opens at the current date and allows dates from the start date set below up
        // to now.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months count from 0, so month 0 is January.
        startDate.set(1901, 0, 1);
        Calendar endDate = Calendar.getInstance();

        // Only year, month and day columns are shown, and the picked date is saved through
        // updateUserInfo as type 7.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                updateUserInfo(7, "birthday",getTime(date));
            }
        })
                //年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0xffffff) //设置外部遮罩颜色
                .setDecorView(null)
                .build();


    }

    /**
     * Formats the date as a four-digit year, a two-digit month and a two-digit day joined by
     * hyphens, in the device's default time zone.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * xUtils binds a click on each listed view to this method, and the switch dispatches on the
     * clicked view's id.
     */
    @Event(value = {R.id.tv_back,R.id.user_detail_tx_rl, R.id.user_detail_photo, R.id.user_detail_nc_rl, R.id.user_detail_qm_rl, R.id.rl_change_status,
            R.id.user_detail_xb_rl, R.id.user_detail_qgzt_rl, R.id.user_detail_sg_rl,
            R.id.user_detail_tz_rl, R.id.user_detail_sr_rl, R.id.user_detail_szd_rl})
    private void click(View v) {
        switch (v.getId()) {
            //返回
            case R.id.tv_back:
                finish();
                break;
            //头像
            case R.id.user_detail_tx_rl:
                // The sheet rows are built once; the item listener receives the row position (0, 1
                // or 2), not the type stored in each model.
                if (xgList == null) {
                    xgList = new ArrayList<>();
                    xgList.add(new CommonModel("拍照", 1));
                    xgList.add(new CommonModel("从相册选择", 2));
                    xgList.add(new CommonModel("选择系统头像", 3));
                }
                if (mySheetPop == null) {
                    mySheetPop = new MySheetPop(mContext, xgList, new MyItemClickListener());
                }
                mySheetPop.showAtLocation(containerView, Gravity.BOTTOM, 0, 0);
                mySheetPop.update();
                break;
            //照片墙
            case R.id.user_detail_photo:
                mIntent = new Intent(mContext, UserPhotoActivity.class);
                startActivity(mIntent);
                break;
            //昵称
            case R.id.user_detail_nc_rl:
                showUpdateView(containerView,1, "nick_name");
                break;
            //签名
            case R.id.user_detail_qm_rl:
                showUpdateView(containerView,2,"Remarks");
                break;
            //隐身
            case R.id.rl_change_status:
                // A checked box means the user is invisible now, so the request asks for the
                // opposite value, and the tag is updated first because the success callback reads
                // it.
                if(cb_change_status.isChecked()){
                    cb_change_status.setTag("0");
                    updateUserInfo(9,"Invisible","0");
                }else{
                    cb_change_status.setTag("1");
                    updateUserInfo(9,"Invisible","1");
                }
                // The box is toggled after the request is sent, not when it succeeds; a failed
                // request shows the cached user again, which turns the box and its tag back.
                cb_change_status.setChecked(cb_change_status.isChecked() ? false : true);
                break;
            //性别
            case R.id.user_detail_xb_rl:
                if (pickerDataList == null) {
                    pickerDataList = new ArrayList<>();
                }
                // The list is replaced with a new one holding the gender options, whose types are
                // the codes sent to the server (男 1, 女 0).
                pickerDataList.clear();
                pickerDataList = new ArrayList<>();
                pickerDataList.add(new CommonModel("男", 1));
                pickerDataList.add(new CommonModel("女", 0));
                CommonUtils.getCommonPicker(mContext, pickerDataList, "选择性别", new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // The sex field is sent as the picked option's code, such as "1" for 男,
                        // and type 3 turns the code back into text when the reply arrives.
                        updateUserInfo(3,"sex",pickerDataList.get(options1).getType() + "");
                    }
                }).show();
                break;
            //情感状态
            case R.id.user_detail_qgzt_rl:
                if (pickerDataList == null) {
                    pickerDataList = new ArrayList<>();
                }
                pickerDataList.clear();
                pickerDataList.add(new CommonModel("单身", 1));
                pickerDataList.add(new CommonModel("未婚", 2));
                pickerDataList.add(new CommonModel("已婚", 3));
                CommonUtils.getCommonPicker(mContext, pickerDataList, "选择情感状态", new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // Unlike gender, the emotional state is sent and stored as its text, such
                        // as 单身, and shown as it is.
                        updateUserInfo(4, "IsMarry", pickerDataList.get(options1).getText());
                    }
                }).show();
                break;
            //身高
            case R.id.user_detail_sg_rl:
                showUpdateView(containerView,5,"Height");
                break;
            //体重
            case R.id.user_detail_tz_rl:
                showUpdateView(containerView,6,"Weight");
                break;
            //生日
            case R.id.user_detail_sr_rl:
                // Shows the picker built in initTimePicker; the selection is saved through its
                // listener.
                pvTime.show(true);
                break;
            //所在地
            case R.id.user_detail_szd_rl:
                ShowPickerView();
                break;
        }
    }

    /**
     * Receives taps on the avatar sheet rows and passes the row position to openPicker.
     */
    private class MyItemClickListener implements MultiItemTypeAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // Row positions follow xgList order, so position 0 opens the camera, 1 the gallery and
            // 2 the system avatar screen.
            openPicker(position);
            mySheetPop.dismiss();
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    }

    /**
     * 打开图片选择器
     *
     * @param type 0表示拍照裁剪 1表示相册选择裁剪 2表示选择系统头像
     */
    private void openPicker(int type) {
        // The type is the sheet row position; camera and gallery results come back to
        // onActivityResult with request codes 2 and 188.
        if (type == 0) {
            // Takes one photo and crops it to a square; the cropped file's path comes back through
            // onActivityResult.
            PictureSelector.create(UserDetailActivity.this)
                    .openCamera(PictureMimeType.ofImage())// 单独拍照
                    .enableCrop(true)// 是否裁剪 true or false
                    .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                    .imageFormat(".png")// 拍照保存图片格式后缀
                    .forResult(2);
        } else if (1 == type) {
            // Picking exactly one image (minimum and maximum both 1) means the result list holds
            // one item for onActivityResult to read.
            PictureSelector.create(UserDetailActivity.this)
                    .openGallery(PictureMimeType.ofImage())// 相册选择
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .enableCrop(true)
                    .withAspectRatio(1, 1)
                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                    .imageSpanCount(4)// 每行显示个数
                    .isCamera(true)
                    .imageFormat(".png")// 拍照保存图片格式后缀
                    .forResult(188);
        } else if (type == 2) {
            // A plain start without a result code; the avatar chosen there is not handled by
            // onActivityResult here.
            mIntent = new Intent(mContext, SystemPhotoActivity.class);
            startActivity(mIntent);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored, so the upload runs only when the picker
        // returned a selection.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 图片选择结果回调
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Both pickers enable cropping, so the upload uses the cropped file's path of
                    // the single selected image.
                    updateUserHead(selectList.get(0).getCutPath());
                    break;
                case 2:
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    updateUserHead(list.get(0).getCutPath());
                    break;
            }
        }
    }
}
