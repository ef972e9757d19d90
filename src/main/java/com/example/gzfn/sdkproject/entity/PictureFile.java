package com.example.gzfn.sdkproject.entity;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so a field change breaks reading older copies, including
 * those written inside an UploadEntity parcel.
 */
public class PictureFile implements Serializable {
    public String iexample; // 示例照 镜子 发动机号 方向盘
    public String filePath; // 该张图片路劲
    public String name; // 图片名: v/front 正方
    public int itype; // 类别： 1:视频 0:图片
    public int islocal; // 是否是本地文件：1:本地， 0：线上
    public String gid; // 车源编号
    public int sn; // 拍摄顺序
    public int ilimit; // 是否必传单据:0(选传) 1(必传)
}
