package com.example.gzfn.sdkproject.application;

public interface Constants {

    /* SharedPreferences文件  */
    public static final String SP_NAME = "CAMERACONFIG";

    /* 文件存储地址  */
    public static final String C_FILE_PATH = "C_FILE_PATH";

    /* 文件名  */
    public static final String C_FILE_NAME = "C_FILE_NAME";

    /* 文件需要上传记录  */
    public static final String DEVICE_NUM = "DEVICE_NUM";

    /* 照片已选数量  */
    public static final String CAMERA_CONFIG_NUM = "CAMERA_CONFIG_NUM";

    /* 文件启动的页面  */
    public static final String C_SHOT_TYPE = "SHOTTYPE";

    /* 照片质量  */
    public static final String PIC_QUALITY = "PICQUALITY";

    /* 车源编号  */
    public static final String GID = "GID";

    /* 拍摄好的列表  */
    public static final String PIC_LIST = "PIC_LIST";

    /* 拍摄完成标示  */
    public static final String CAMERA_CONFIG_COMPLETE = "CAMERA_CONFIG_COMPLETE";

    /* 拍摄的时间  */
    public static final String C_SHOT_VIDEO_TIME = " C_SHOT_VIDEO_TIME";

    /* 选完的照片  */
    public static final String CHECKED_SN = "CHECKED_SN";

    /**
     * Codes are not contiguous: 4 and 11 are unused and 99 stands apart. A new code must not reuse
     * an existing value.
     */
    public interface JS_CODE {
        int OPEN_CAMERA_PICTURE = 1;// 打开系统照相界面
        int CHOOSE_PICTURE = 2;// 选择照片
        /**
         * Matches the camera, picture and video requests by code, so each value must stay unique.
         */
        int OPEN_CAMERA_VIDEO = 3;// 打开系统摄像功能
        int GET_PICTURE_INFO = 5;// 获取照片信息
        int UPLOAD_FILE = 6;//上传房源图片
        int CHECK_VIDEO = 7;//检查视频
        int CHECK_PIC_LIST = 8; //chect picture on web view
        int GET_ALIYUN_KEY = 9;//获取阿里云的KEY
        int DELETE_FILE = 10;//删除本地照片
        int UPLOAD_FILE_REJECT = 12;//退回 重新上传
        int DELETE_DIR = 13;//删除文件目录
        int PLAY_VIDEO = 14;//播放视频 回放
        int GET_APP_INFO = 15;//获取版本信息
        int START_SCAR_ORC = 16;//启动T-orc识别

        int GET_DEVICE_NUM = 99;//设备号码


    }

    /*拍摄类型照片或者视频  */
    public interface SHOT_TYPE {

        public static final int PICTURE = 1;
        public static final int VIDEO = 2;

    }

}
