/*
 * Single callback that hands an edited vehicle business item to its listener.
 */
package com.torretia.library.listener;

import com.torretia.library.bean.BeanVehicleBusiness;

/**
 * 车务业务编辑
 */
public interface VehicleEditListener {
    void update(BeanVehicleBusiness.ItemsBean bean);
}
