/*
 * Turns a JSON string into a three-level tree with Gson: the root holds a list of groups, and each
 * group holds a string AZ and a list of city entries made only of string fields. getJson is the
 * only parsing path and it returns null on failure, so a caller must null-check before reading the
 * list. The nested classes are static, so Gson needs no enclosing instance to build them.
 */
package com.torretia.library.bean.homelocation;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

public class BeanCityRes 
{
    private List<BeanCitylistDto> citylist;

    /**
     * Any exception from Gson is logged and swallowed. Gson also returns null for a null or empty
     * string, so bean stays null in both cases.
     */
    public static BeanCityRes getJson(String json) 
    {	
    	BeanCityRes bean = null;
    	try
    	{
    		Type type = new TypeToken<BeanCityRes>(){}.getType();
    		
        	Gson gson = new Gson();
        	
        	bean = gson.fromJson(json,type);
    	}
    	catch(Exception e)
    	{
    		LogUtils.getInstance().writeLog("BeanCityRes解析出错",e);
    	}
    	return bean;
    }
    
    
    public List<BeanCitylistDto> getCitylist()
	{
		return citylist;
	}


	public void setCitylist(List<BeanCitylistDto> citylist)
	{
		this.citylist = citylist;
	}



public static class BeanCitylistDto 
{
    private String AZ;
    private List<BeanCitiesDto> cities;
    
    public String getAZ()
	{
		return AZ;
	}
	public List<BeanCitiesDto> getCities()
	{
		return cities;
	}
    
	public void setAZ(String AZ)
	{
		this.AZ = AZ;
	}
	public void setCities(List<BeanCitiesDto> cities)
	{
		this.cities = cities;
	}
	

	
	
public static class BeanCitiesDto 
{
    private String cityID;
    private String citycode;
    private String name;
    private String pyf;
    private String pys;
    
    public String getCityID()
	{
		return cityID;
	}
	public String getCitycode()
	{
		return citycode;
	}
	public String getName()
	{
		return name;
	}
	public String getPyf()
	{
		return pyf;
	}
	public String getPys()
	{
		return pys;
	}
	public void setCityID(String cityID)
	{
		this.cityID = cityID;
	}
	public void setCitycode(String citycode)
	{
		this.citycode = citycode;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public void setPyf(String pyf)
	{
		this.pyf = pyf;
	}
	public void setPys(String pys)
	{
		this.pys = pys;
	}
    
    
}
    
    
}
}
