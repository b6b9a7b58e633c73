/*
 * Client for a remote place-name search service that answers HTTP GET requests with JSON. Callers
 * set the shared query state through the setters: base URL, token, region, county, type code,
 * paging indexes and search envelope. They then call the count or result methods, which read those
 * fields when building their URLs. The keyword, region, county, type code and the constructor's
 * token are escaped with EscapeUnescape before use. Every reply must carry a boolean success flag
 * and a message object, and the result methods map each feature's positional attributes array into
 * Poi or AddressT objects.
 */
package com.mellelin.mmap.map;

import com.mellelin.mmap.commons.EscapeUnescape;
import com.mellelin.mmap.commons.HttpRequest;
import com.mellelin.mmap.helper.AddressT;
import com.mellelin.mmap.helper.Poi;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 四川地名搜索服务
 * NS -> NameService NS基础路径
 *  支持名称搜索与缓冲区搜索
 */
public class MELLELINNameSearchService
{
	/**
	 * getBufferSearchCount, both buffer-search methods and getNameSearchResult1 use this fixed
	 * root. getNameSearchCount and getNameSearchResult use _baseurl instead, so they depend on
	 * setBaseURL being called first.
	 */
	private final String NSBaseLocation = "http://www.mapservice.example/imap/imapserver/defaultrest/services/Newscnamesearch";
	private String _baseurl = "";
	public void setBaseURL(String baseurl){_baseurl = baseurl;}
	
	private String token = "";
	public void setToken(String token_){token = token_;}
    
	private String _region = "";
	/**
	 * Region, county and type code are stored already encoded, so callers pass raw text to these
	 * setters.
	 */
	public void setRegion(String region){_region = EscapeUnescape.encode(region, "UTF-8");}
	
    private String _county = "";
    public void setCounty(String county){_county = EscapeUnescape.encode(county, "UTF-8");}
    
    private String _typecode= "";
    public void setTypeCode(String typecode){_typecode = EscapeUnescape.encode(typecode, "UTF-8");}
    
    private int _startindex = 0;
    public void setStartIndex(int startindex){_startindex = startindex;}
    
    /**
     * The paging window defaults to 0 and 10 and is sent unchanged as StartIndex and StopIndex by
     * every result method. The count methods do not send it.
     */
    private int _stopindex = 10;
    public void setStopIndex(int stopindex){_stopindex = stopindex;}
    
	private String _searchenvelope = "";
	/**
	 * The envelope string goes into the URL exactly as given, without encoding, and only
	 * getNameSearchCount and getNameSearchResult send it.
	 */
	public void setSearchEnvelope(String envelope){_searchenvelope = envelope;}
    
    public MELLELINNameSearchService()
    {
    	
    }
    public MELLELINNameSearchService(String token)
    {
		if (token != null)
		{
			// Only this constructor encodes the token. setToken stores its argument unchanged, and
			// a null token here leaves the empty default.
			this.token = EscapeUnescape.encode(token, "UTF-8");
		}
    }
    
    public int getBufferSearchCount(double x,double y,double buffer,String keyname)
    {
    	String mKeyName = EscapeUnescape.encode(keyname, "UTF-8");
        // The doubles are formatted with %s, which is Double.toString, so 104.06 is sent as
        // "104.06". Region, county and envelope filters are not sent for buffer queries.
        String url = String.format("%s/BufferSearchCount?centerX=%s&centerY=%s&radius=%s&typeCode=%s&keyname=%s&token=%s&pretty=true",
        		NSBaseLocation,
        		x,y,
        		buffer,
        		_typecode,
        		mKeyName,
        		token);
    	try
        {
        	String mResult = HttpRequest.readContentFromGet(url);
            JSONObject mJSONObj = new JSONObject(mResult);
            // A false success flag gives -1. A missing or non-boolean flag throws, and the catch
            // below also turns that into -1.
            if (!(boolean)mJSONObj.get("success"))
            {
                return -1;
            }
            // The buffer count is read from maxCount only, with no count field involved.
            return  mJSONObj.getJSONObject("message").getInt("maxCount");
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
            return -1;
        }
    }
    
    /**
     * 获得普通查询的查询结果记录总数
     * @param keyname
     * @return
     * @throws Exception
     */
    public int getNameSearchCount(String keyname) throws Exception
    {
    	String mKeyName = EscapeUnescape.encode(keyname, "UTF-8");
        String url = String.format("%s/SearchCount?keyname=%s&DiQuKey=%s&QuXianKey=%s&SearchEnvelope=%s&typeCode=%s&token=%s&pretty=true",
        		_baseurl,
        		mKeyName,
        		_region,
        		_county,
        		_searchenvelope,
        		_typecode,
        		token);
    	try
        {
        	String mResult = HttpRequest.readContentFromGet(url);
            JSONObject mJSONObj = new JSONObject(mResult);
            if (!(boolean)mJSONObj.get("success"))
            {
                return -1;
            }
            JSONObject message = mJSONObj.getJSONObject("message");
            int count = message.getInt("count");
            int maxCount = message.getInt("maxCount");
            // The total is capped at maxCount. With count 250 and maxCount 200 the method returns
            // 200; with count 30 it returns 30.
            return count < maxCount ? count : maxCount;
        }
        catch (Exception ex)
        {
        	// Unlike getBufferSearchCount, errors here propagate to the caller, while a false
        	// success flag still gives -1.
        	throw ex;
        }
    }
    public ArrayList<Poi> getBufferSearchResult1(double x,double y,double buffer,String keyname)
    {
    	ArrayList<Poi> result = new ArrayList<Poi>();
    	String mKeyName = EscapeUnescape.encode(keyname, "UTF-8");
    	
    	String url = String.format("%s/BufferSearch?centerX=%s&centerY=%s&radius=%s&typeCode=%s&keyname=%s&StartIndex=%s&StopIndex=%s&token=%s&pretty=true",
    		NSBaseLocation,
    		x,
    		y,
    		buffer,
    		_typecode,
    		mKeyName,
    		_startindex,
    		_stopindex,
    		token);
    
		// The body is read line by line and joined without separators, which is enough for JSON
		// because line breaks there are only whitespace between tokens.
		StringBuilder lineJson = new StringBuilder();
		try
		{
			URL httpurl = new URL(url);
			HttpURLConnection httpConn = (HttpURLConnection) httpurl.openConnection();
			httpConn.connect();
			InputStream inputStream = httpConn.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
			String line;
			while ((line = in.readLine()) != null)
			{
				lineJson.append(line);
			}
			in.close();
			httpConn.disconnect();
			
			JSONObject allPackage = new JSONObject(lineJson.toString());
			boolean success = (boolean) allPackage.get("success");
			// A false success flag gives null, while a successful reply with no features gives an
			// empty list, so callers must handle both.
			if (!success) return null;
			JSONObject packageFeatures = allPackage.getJSONObject("message");
			JSONArray arrayFeatures = packageFeatures.getJSONArray("features");
			for (int i =0 ; i < arrayFeatures.length() ; i ++)
			{
				// Each feature's attributes is a positional array: 0 gid, 1 x, 2 y, 3 mc, 4 type,
				// 5 dq, 6 qx, 7 dh, 8 dz. A shorter array or a value of the wrong type throws, and
				// the whole call then returns null.
				JSONArray oneFeature = arrayFeatures.getJSONObject(i).getJSONArray("attributes");
				Poi onePoi = new Poi();
				onePoi.gid = oneFeature.getString(0);
				onePoi.x = oneFeature.getDouble(1);
				onePoi.y = oneFeature.getDouble(2);
				onePoi.mc = oneFeature.getString(3);
				onePoi.type = oneFeature.getString(4);
				onePoi.dq = oneFeature.getString(5) ;
				onePoi.qx = oneFeature.getString(6);
				onePoi.dh = oneFeature.getString(7);
				onePoi.dz = oneFeature.getString(8);
				result.add(onePoi);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any network, parse or field error discards the rows already built and returns null.
			return null;
		}
		return result; 
    }
    public ArrayList<AddressT> getBufferSearchResult(double x,double y,double buffer,String keyname)
    {
    	// Sends the same request as getBufferSearchResult1 but turns each row into an AddressT.
    	ArrayList<AddressT> result = new ArrayList<AddressT>();
    	String mKeyName = EscapeUnescape.encode(keyname, "UTF-8");
    	
    	String url = String.format("%s/BufferSearch?centerX=%s&centerY=%s&radius=%s&typeCode=%s&keyname=%s&StartIndex=%s&StopIndex=%s&token=%s&pretty=true",
    		NSBaseLocation,
    		x,
    		y,
    		buffer,
    		_typecode,
    		mKeyName,
    		_startindex,
    		_stopindex,
    		token);
    
		StringBuilder lineJson = new StringBuilder();
		try
		{
			URL httpurl = new URL(url);
			HttpURLConnection httpConn = (HttpURLConnection) httpurl.openConnection();
			httpConn.connect();
			InputStream inputStream = httpConn.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
			String line;
			while ((line = in.readLine()) != null)
			{
				lineJson.append(line);
			}
			in.close();
			httpConn.disconnect();
			
			JSONObject allPackage = new JSONObject(lineJson.toString());
			boolean success = (boolean) allPackage.get("success");
			if (!success) return null;
			JSONObject packageFeatures = allPackage.getJSONObject("message");
			JSONArray arrayFeatures = packageFeatures.getJSONArray("features");
			for (int i =0 ; i < arrayFeatures.length() ; i ++)
			{
				JSONArray oneFeature = arrayFeatures.getJSONObject(i).getJSONArray("attributes");
				// Values are read with get(..).toString() and then parsed, so numeric fields may
				// arrive as JSON numbers or strings. Field 0 must be an integer: 12 or "12" works,
				// but "12.5" throws NumberFormatException and the call returns null.
				AddressT oneAddress = new AddressT();
				
				//创建一个地址对象，并对其成员赋值
				oneAddress.set_ID( Integer.parseInt(oneFeature.get(0).toString()));
				oneAddress.set_X(Double.parseDouble(oneFeature.get(1).toString()));
				oneAddress.set_Y(Double.parseDouble(oneFeature.get(2).toString()));
				oneAddress.set_Name(oneFeature.get(3).toString());
				oneAddress.set_Type( oneFeature.get(4).toString());
				oneAddress.set_Region( oneFeature.get(5).toString() );
				oneAddress.set_County(oneFeature.get(6).toString());
				oneAddress.set_PhoneNumber(oneFeature.get(7).toString());
				oneAddress.set_AddressName(oneFeature.get(8).toString());
				result.add(oneAddress);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return result; 
    }
    
    /**
     * 获得普通查询的结果，以点（Poi）的方式返回
     * @param keyname
     * @return
     */
    public ArrayList<Poi> getNameSearchResult1(String keyname)
    {
    	ArrayList<Poi> result = new ArrayList<Poi>();
        String mKeyName = EscapeUnescape.encode(keyname, "UTF-8");
        // Searches by keyword within the region and county against the fixed root. Unlike
        // getNameSearchResult, it sends no SearchEnvelope.
        String url = String.format("%s/Search?keyname=%s&DiQuKey=%s&QuXianKey=%s&isOnlyName=false&typeCode=%s&StartIndex=%s&StopIndex=%s&token=%s&pretty=true",
                NSBaseLocation,
                mKeyName,
                _region,
                _county,
                _typecode,
        		_startindex,
        		_stopindex,
                token);
        
        
        StringBuilder lineJson = new StringBuilder();
        try
        {
        	URL httpurl = new URL(url);
        	HttpURLConnection httpConn = (HttpURLConnection) httpurl.openConnection();
        	httpConn.connect();
        	InputStream inputStream = httpConn.getInputStream();
        	BufferedReader in = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
        	String line;
        	while ((line = in.readLine()) != null)
        	{
        		lineJson.append(line);
        	}
        	in.close();
        	httpConn.disconnect();
        	
        	JSONObject allPackage = new JSONObject(lineJson.toString());
        	boolean success = (boolean) allPackage.get("success");
        	if (!success) return null;
        	JSONObject packageFeatures = allPackage.getJSONObject("message");
        	JSONArray arrayFeatures = packageFeatures.getJSONArray("features");
        	for (int i =0 ; i < arrayFeatures.length() ; i ++)
        	{
        		JSONArray oneFeature = arrayFeatures.getJSONObject(i).getJSONArray("attributes");
        		Poi onePoi = new Poi();
				onePoi.gid = oneFeature.getString(0);
				onePoi.x = oneFeature.getDouble(1);
				onePoi.y = oneFeature.getDouble(2);
				onePoi.mc = oneFeature.getString(3);
				onePoi.type = oneFeature.getString(4);
				onePoi.dq = oneFeature.getString(5) ;
				onePoi.qx = oneFeature.getString(6);
				onePoi.dh = oneFeature.getString(7);
				onePoi.dz = oneFeature.getString(8); 
				// drawType is set to 0 only in this method; getBufferSearchResult1 leaves it at
				// whatever Poi starts with.
				onePoi.drawType = 0;
        		result.add(onePoi);
        	}
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	return null;
        }
        return result;
    }
    
    /**
     * 普通名称查询 
     * @param keyname 查询的关键词
     * @return 查询结果 Array of AddressT，查询失败，则返回null或数组长度为零
     * @throws Exception 查询异常信息
     */
    public ArrayList<AddressT> getNameSearchResult(String keyname) throws Exception
    {
    	ArrayList<AddressT> result = new ArrayList<AddressT>();
        String mKeyName = EscapeUnescape.encode(keyname, "UTF-8");
        // Built on _baseurl with the same keyword, region, county, envelope and type filters that
        // getNameSearchCount sends, plus the paging window.
        String url = String.format("%s/Search?keyname=%s&DiQuKey=%s&QuXianKey=%s&isOnlyName=false&SearchEnvelope=%s&typeCode=%s&StartIndex=%s&StopIndex=%s&token=%s&pretty=true",
        		_baseurl,
                mKeyName,
                _region,
                _county,
                _searchenvelope,
                _typecode,
        		_startindex,
        		_stopindex,
                token);
    
    	StringBuilder lineJson = new StringBuilder();
        try
        {
        	URL httpurl = new URL(url);
        	HttpURLConnection httpConn = (HttpURLConnection) httpurl.openConnection();
        	httpConn.connect();
        	InputStream inputStream = httpConn.getInputStream();
        	BufferedReader in = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
        	String line;
        	while ((line = in.readLine()) != null)
        	{
        		lineJson.append(line);
        	}
        	in.close();
        	httpConn.disconnect();
        	
        	JSONObject allPackage = new JSONObject(lineJson.toString());
        	boolean success = (boolean) allPackage.get("success");
        	// A false success flag returns null. Other errors, including a bad attribute value,
        	// are rethrown rather than turned into null.
        	if (!success) return null;
        	JSONObject packageFeatures = allPackage.getJSONObject("message");
        	JSONArray arrayFeatures = packageFeatures.getJSONArray("features");
        	for (int i =0 ; i < arrayFeatures.length() ; i ++)
        	{
        		JSONArray oneFeature = arrayFeatures.getJSONObject(i).getJSONArray("attributes");
        		AddressT oneAddress = new AddressT();
        		//创建一个地址对象，并对其成员赋值
        		oneAddress.set_ID( Integer.parseInt(oneFeature.get(0).toString()));
        		oneAddress.set_X(Double.parseDouble(oneFeature.get(1).toString()));
        		oneAddress.set_Y(Double.parseDouble(oneFeature.get(2).toString()));
        		oneAddress.set_Name(oneFeature.get(3).toString());
        		oneAddress.set_Type( oneFeature.get(4).toString());
        		oneAddress.set_Region( oneFeature.get(5).toString() );
        		oneAddress.set_County(oneFeature.get(6).toString());
        		oneAddress.set_PhoneNumber(oneFeature.get(7).toString());
        		oneAddress.set_AddressName(oneFeature.get(8).toString());
        		result.add(oneAddress);
        	}
        }
        catch (Exception e)
        {
        	throw e;
        }
    	
    	return result;
    }
}
