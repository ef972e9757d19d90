/*
 * Parses the details of a vehicle certificate query: a success flag and one items object with
 * sixteen text fields covering brand, color, model, engine, VIN, weights and certificate number.
 * getJson fills them through Gson by field name, and because items is a single object, a JSON
 * array under that key fails the parse. Keys without a matching field are ignored, and fields
 * without a key stay null.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 合格证查询订单详情
 */
public class BeanCretificateOrderInfo {

    /**
     * Gson's boolean reading also accepts a quoted value: "true" becomes true, while any other
     * text such as "1" becomes false, and a bare number such as 1 throws, so getJson returns null.
     */
    private boolean success;
    private ItemsBean items;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanCretificateOrderInfo getJson(String json){
        BeanCretificateOrderInfo bean = null;
        try {
            Gson gson = new Gson();
            // A new Gson on every call keeps the method free of shared state, at the cost of
            // building one each time.
            Type type = new TypeToken<BeanCretificateOrderInfo>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanCretificateOrderInfo解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public ItemsBean getItems() {
        return items;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setItems(ItemsBean items) {
        this.items = items;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * All sixteen fields are Strings, so numeric readings like displacement, power and weights
     * keep the literal JSON text (1.5 stays "1.5") and need parsing before any arithmetic.
     */
    public static class ItemsBean {

        private String rsCarBrand;
        private String rsCarColor;
        private String rsCarDisplacement;
        private String rsCarEmissionStandard;
        /**
         * rsCarMakeDate is not parsed as a date; it holds whatever text the JSON provides.
         */
        private String rsCarMakeDate;
        private String rsCarMakeEnterprise;
        private String rsCarModel;
        private String rsCarMotorModel;
        private String rsCarMotorNum;
        private String rsCarPower;
        private String rsCarType;
        private String rsCarVehiclePassengerNum;
        /**
         * The VIN is text, so letters and leading zeros survive unchanged.
         */
        private String rsCarVinNum;
        private String rsCarWeight;
        /**
         * rsCarWeight and rsCarZbWeight are read from separate keys; nothing here derives one from
         * the other.
         */
        private String rsCarZbWeight;
        private String rsCertificateNum;

        /**
         * The accessors mirror the fields one to one, and Gson bypasses them, so changing one does
         * not affect parsing.
         */
        public String getRsCarBrand() {
            return rsCarBrand;
        }

        public String getRsCarColor() {
            return rsCarColor;
        }

        public String getRsCarDisplacement() {
            return rsCarDisplacement;
        }

        public String getRsCarEmissionStandard() {
            return rsCarEmissionStandard;
        }

        public String getRsCarMakeDate() {
            return rsCarMakeDate;
        }

        public String getRsCarMakeEnterprise() {
            return rsCarMakeEnterprise;
        }

        public String getRsCarModel() {
            return rsCarModel;
        }

        public String getRsCarMotorModel() {
            return rsCarMotorModel;
        }

        public String getRsCarMotorNum() {
            return rsCarMotorNum;
        }

        public String getRsCarPower() {
            return rsCarPower;
        }

        public String getRsCarType() {
            return rsCarType;
        }

        public String getRsCarVehiclePassengerNum() {
            return rsCarVehiclePassengerNum;
        }

        public String getRsCarVinNum() {
            return rsCarVinNum;
        }

        public String getRsCarWeight() {
            return rsCarWeight;
        }

        public String getRsCarZbWeight() {
            return rsCarZbWeight;
        }

        public String getRsCertificateNum() {
            return rsCertificateNum;
        }

        public void setRsCarBrand(String rsCarBrand) {
            this.rsCarBrand = rsCarBrand;
        }

        public void setRsCarColor(String rsCarColor) {
            this.rsCarColor = rsCarColor;
        }

        public void setRsCarDisplacement(String rsCarDisplacement) {
            this.rsCarDisplacement = rsCarDisplacement;
        }

        public void setRsCarEmissionStandard(String rsCarEmissionStandard) {
            this.rsCarEmissionStandard = rsCarEmissionStandard;
        }

        public void setRsCarMakeDate(String rsCarMakeDate) {
            this.rsCarMakeDate = rsCarMakeDate;
        }

        public void setRsCarMakeEnterprise(String rsCarMakeEnterprise) {
            this.rsCarMakeEnterprise = rsCarMakeEnterprise;
        }

        public void setRsCarModel(String rsCarModel) {
            this.rsCarModel = rsCarModel;
        }

        public void setRsCarMotorModel(String rsCarMotorModel) {
            this.rsCarMotorModel = rsCarMotorModel;
        }

        public void setRsCarMotorNum(String rsCarMotorNum) {
            this.rsCarMotorNum = rsCarMotorNum;
        }

        public void setRsCarPower(String rsCarPower) {
            this.rsCarPower = rsCarPower;
        }

        public void setRsCarType(String rsCarType) {
            this.rsCarType = rsCarType;
        }

        public void setRsCarVehiclePassengerNum(String rsCarVehiclePassengerNum) {
            this.rsCarVehiclePassengerNum = rsCarVehiclePassengerNum;
        }

        public void setRsCarVinNum(String rsCarVinNum) {
            this.rsCarVinNum = rsCarVinNum;
        }

        public void setRsCarWeight(String rsCarWeight) {
            this.rsCarWeight = rsCarWeight;
        }

        public void setRsCarZbWeight(String rsCarZbWeight) {
            this.rsCarZbWeight = rsCarZbWeight;
        }

        public void setRsCertificateNum(String rsCertificateNum) {
            this.rsCertificateNum = rsCertificateNum;
        }
    }
}
