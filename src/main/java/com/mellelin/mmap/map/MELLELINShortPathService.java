/*
 * Asks a remote routing service for a shortest route between two coordinates and converts the JSON
 * reply into a ShortPathT. Callers set the start and stop coordinates, power column name, token
 * and base URL through the setters before calling getShortPathResult. The start and stop keywords
 * are not sent; they are only copied onto the result. The reply's route paths become one
 * multi-part Polyline built from straight segments, and its directions list becomes
 * ShortPathDirectionT objects.
 */
package com.mellelin.mmap.map;

import com.esri.core.geometry.Line;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.geometry.Segment;
import com.mellelin.mmap.helper.ShortPathDirectionT;
import com.mellelin.mmap.helper.ShortPathT;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 四川路径分析服务
 */
public class MELLELINShortPathService
{
	private double _startx;
	public void setStartX(double startx){_startx = startx;}
	private double _starty;
	public void setStartY(double starty){_starty = starty;}
	private double _stopx;
	public void setStopX(double stopx){_stopx = stopx;}
	private double _stopy;
	public void setStopY(double stopy){_stopy = stopy;}
	private String _powercolumnname;
	public void setPowerColumnName(String powercolumnname){_powercolumnname = powercolumnname;}
	private String _token;
	public void setToken(String token){_token = token;}
	/**
	 * _baseurl starts as null. If setBaseURL is never called, String.format writes "null" as the
	 * URL root and building the URL throws.
	 */
	private String _baseurl;
	public void setBaseURL(String baseurl){_baseurl = baseurl;}
	private String _startkeyword;
	public void setStartKeyWord(String keyword){_startkeyword = keyword;}
	private String _stopkeyword;
	public void setStopKeyWord(String keyword){_stopkeyword = keyword;}
	
	public ShortPathT getShortPathResult() throws Exception
	{
		// The coordinates are checked as degrees before any request is made. A start X of 181 or a
		// stop Y of -91 makes the method return null without contacting the service.
		if ( ( Math.abs(_startx) > 180 ) ||  
			 ( Math.abs(_starty) > 90  ) ||
			 ( Math.abs(_stopx)  > 180 ) ||
			 ( Math.abs(_stopy) > 90  )  )
			return null;
		
		// Directions are always requested, and VIAPoints and BarriesLocation are always sent
		// empty.
		String url = String.format("%s/shortPath?StartX=%s&starty=%s&stopx=%s&stopy=%s&powerColumnName=%s&returnDirection=true&VIAPoints=&BarriesLocation=&token=%s&pretty=true&tt=1400554968150",
				_baseurl,
				_startx,
				_starty,
				_stopx,
				_stopy,
				_powercolumnname,
				_token);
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
			// A false success flag returns null, while any exception is rethrown to the caller.
			if (!(boolean)allPackage.get("success")) return null;
			ShortPathT shortPathT = new ShortPathT();
			shortPathT.setStartKeyWord(_startkeyword);
			shortPathT.setStopKeyWord(_stopkeyword);
			JSONObject routeFeatures = allPackage.getJSONObject("message").getJSONObject("route");
			JSONArray pathsArray = routeFeatures.getJSONArray("paths");
			//开始路径解析
			Polyline routePath = new Polyline();
			//循环构建每一段折线
			for (int i=0 ; i < pathsArray.length() ; i ++)
			{
				// newFlag is reset for each path, so the first segment of each path starts a new
				// part in routePath and the later segments extend it.
				boolean newFlag = true;
				//获取路径对象
				JSONArray pathFeatures = pathsArray.getJSONArray(i);
				// Each point is an [x, y] array. A path with fewer than two points can form no
				// segment and is skipped, while a path of three points yields two Line segments.
				if (pathFeatures.length() < 2) continue;
				Point startPoint = new Point(pathFeatures.getJSONArray(0).getDouble(0),pathFeatures.getJSONArray(0).getDouble(1));
				/**
				 * 解析每段折线
				 * 解析步骤
				 * 1、获取开始点，设置为当前点；
				 * 2、获取第二个点，并构建段；
				 * 3、把开始点设置为当前点，循环步骤2
				 */
				for (int j=1 ; j < pathFeatures.length() ; j++)
				{
					//获取第N的点
					JSONArray pointFeature = pathFeatures.getJSONArray(j);
					//构建点对象
					Point stopPoint = new Point(pointFeature.getDouble(0),pointFeature.getDouble(1));
					//根据当前点和结束点，构建段
					Segment segment = new Line();
					segment.setStart(startPoint);
					segment.setEnd(stopPoint);
					//把段对象添加到路径集合中，newFlag为真，指明有新路径加入
					routePath.addSegment(segment, newFlag);
					//一段添加完成后该标记改变
					newFlag = false;
					//设置当前点为结束点
					startPoint = stopPoint;
				}
			}
			//添加路径信息
			shortPathT.setPaths(routePath);
			JSONArray directionsArray = allPackage.getJSONObject("message").getJSONArray("directions");
			List<ShortPathDirectionT> directions = new ArrayList<ShortPathDirectionT>();
			for (int n =0 ; n < directionsArray.length() ; n++)
			{
				JSONObject direcFeat = directionsArray.getJSONObject(n);
				// These key names, including decription and dircetionLocation, must match the
				// server's JSON exactly, because a missing key throws and aborts the whole result.
				String dec = direcFeat.getString("decription");
				double length = direcFeat.getDouble("length");
				double cuml = direcFeat.getDouble("cumulativeLength");
				JSONObject locationObj = direcFeat.getJSONObject("dircetionLocation");
				Point initloc = new Point(locationObj.getDouble("x"), locationObj.getDouble("y"));
				ShortPathDirectionT direc = new ShortPathDirectionT(dec, length, cuml, initloc);
				directions.add(direc);
			}
			//添加路径向导
			shortPathT.setDirections(directions);
			return shortPathT;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
}
