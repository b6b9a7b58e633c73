/*
 * Fetches each map view as a single image from a remote map service. The full constructor stores
 * the token and layer number, then calls initLayer. initLayer creates the native handle on first
 * use and fixes the layer to WGS 84 geographic coordinates covering the whole globe. Whenever the
 * map needs an image, getImage turns the requested size and envelope into a getthemeMap request
 * URL and returns the bytes read by HttpRequest.
 */
package com.mellelin.mmap.map;

import com.esri.android.map.DynamicLayer;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.mellelin.mmap.commons.HttpRequest;
import com.mellelin.mmap.commons.MELLELINConvert;

/**
 * MELLELINDynamicMapServiceLayer 图层
 * 通过地图服务实现该图层
 */
public class MELLELINDynamicMapServiceLayer extends DynamicLayer
{
    
    private String _token;
    private int _width;
    private int _height;
    private Envelope _extent;
    private int _layers = 0;

    /**
     * 构造函数 dynamic layer default inheritance
     * @param url the dynamic service layer url
     */
    public MELLELINDynamicMapServiceLayer(String url)
    {
        super(url);
    }

    /**
     * 构造函数（当前图层，地图token，宽，高，取图范围）
     * @param url         the dynamic service layer url
     * @param layerID     the dynamic service layer' id in the service
     * @param token       the dynamic service layer' token 
     *                      the map served can be right controled through the service token
     * @param width       the image's width
     * @param height      the image's height
     * @param extent      the image's extent
     */
    public MELLELINDynamicMapServiceLayer(String url,int layerID,String token,int width,int height,Envelope extent)
    {
        super(url);
        _token = token;
        _width = width;
        _height = height;
        _extent = extent;
        // _layers stays at its default of 0 when the one-argument constructor is used, so requests
        // then ask for LAYERS=0.
        _layers = layerID;
        initLayer();
    }

    @Override
    protected void initLayer()
    {
        // A zero ID is taken to mean no native layer exists yet, so the handle is created here
        // before super.initLayer runs.
        if (getID() == 0)
        {
            nativeHandle = create();
        }
        
        // 4326 is the EPSG code for WGS 84 longitude and latitude, which matches the full extent
        // of -180..180 by -90..90 degrees set next.
        setDefaultSpatialReference(SpatialReference.create(4326));
        setFullExtent(new Envelope(-180,-90,180,90));
            
        super.initLayer();
    }

    /**
     * Requests the map image for the given size and extent from the service.
     *
     * @param width  the image's width.
     * @param height the image's height.
     * @param extent the image's envelope.
     *
     * @return byte[] the bytes of map_image, or null if the request fails.
     */
    @Override
    protected byte[] getImage(int width, int height, Envelope extent) throws Exception 
    {
        MELLELINMap.MELLELINMapImageFormat imageFormat = MELLELINMap.MELLELINMapImageFormat.MELLELINMapImagePNG;
        boolean isTransparent = true;
        String bbox = MELLELINConvert.boundingBox2String(extent);
        String format = MELLELINConvert.imageFormat2String(imageFormat);
        String bgcolor = "";
        
        // MELLELINConvert turns the envelope into the BBOX value. bgcolor is sent empty,
        // transparent is always true with PNG, and the token is appended exactly as stored.
        String urlStr = String.format("%s/%s?LAYERS=%s&BBOX=%s&width=%d&height=%d&format=%s&bgcolor=%s&transparent=%s&token=%s&onlyreturnmyfeature=true",
                    getUrl(),
                    "getthemeMap",
                    _layers,
                    bbox,
                    width,
                    height,
                    format,
                    bgcolor,
                    isTransparent ? "true" : "false",
                    _token);
        
        try
        {
            return HttpRequest.getImageFromGet(urlStr);
        }
        catch (Exception e)
        {
        	// Any failure of the request is swallowed and reaches the caller as a null image
        	// rather than an exception.
        	return null;
        }
    }
}
