/*
 * Serializable holder for the text fields read from a vehicle document scan, such as plate, model,
 * VIN, owner, address, engine number, use type and two dates, plus the path of the scanned photo
 * and an int result flag. Fields are public and each getter and setter simply reads or writes one
 * of them with no checks.
 */
package com.example.gzfn.sdkproject.entity;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the default one is computed from the class shape, so adding
 * or changing fields breaks reading instances serialized before.
 */
public class OCREntity implements Serializable {
    /**
     * Named values 1 and 0 declared beside the sucess field; nothing in this class restricts
     * sucess to them.
     */
    public static final int SCAN_SUCCESS = 1;
    public static final int SCAN_FAIL = 0;
    public int sucess;
    public String car_Licences;//车牌
    public String car_FactoryType;//厂牌型号
    public String car_Vin;
    public String car_Owner;
    public String car_Addr;
    public String car_Cartype;
    public String car_EngineNo;
    public String car_Usetype;
    /**
     * Both dates are kept as raw strings with no parsing or format check.
     */
    public String car_RegDate;
    public String car_ReleaseDate;
    public String path;//用于获取照片的路径

    public String getCar_Addr() {
        return car_Addr;
    }

    public String getCar_Cartype() {
        return car_Cartype;
    }

    public String getCar_EngineNo() {
        return car_EngineNo;
    }

    public String getCar_FactoryType() {
        return car_FactoryType;
    }

    public String getCar_Licences() {
        return car_Licences;
    }

    public String getCar_Owner() {
        return car_Owner;
    }

    public String getCar_RegDate() {
        return car_RegDate;
    }

    public String getCar_ReleaseDate() {
        return car_ReleaseDate;
    }

    public String getCar_Usetype() {
        return car_Usetype;
    }

    public String getCar_Vin() {
        return car_Vin;
    }

    public String getPath() {
        return path;
    }

    /**
     * Accessor names keep the field's spelling, so code using them must spell it the same way.
     */
    public int getSucess() {
        return sucess;
    }

    public void setCar_Addr(String car_Addr) {
        this.car_Addr = car_Addr;
    }

    public void setCar_Cartype(String car_Cartype) {
        this.car_Cartype = car_Cartype;
    }

    public void setCar_EngineNo(String car_EngineNo) {
        this.car_EngineNo = car_EngineNo;
    }

    public void setCar_FactoryType(String car_FactoryType) {
        this.car_FactoryType = car_FactoryType;
    }

    public void setCar_Licences(String car_Licences) {
        this.car_Licences = car_Licences;
    }

    public void setCar_Owner(String car_Owner) {
        this.car_Owner = car_Owner;
    }

    public void setCar_RegDate(String car_RegDate) {
        this.car_RegDate = car_RegDate;
    }

    public void setCar_ReleaseDate(String car_ReleaseDate) {
        this.car_ReleaseDate = car_ReleaseDate;
    }

    public void setCar_Usetype(String car_Usetype) {
        this.car_Usetype = car_Usetype;
    }

    public void setCar_Vin(String car_Vin) {
        this.car_Vin = car_Vin;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSucess(int sucess) {
        this.sucess = sucess;
    }
}
