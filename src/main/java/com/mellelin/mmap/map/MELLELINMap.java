package com.mellelin.mmap.map;

/**
 * 四川地图（自定义）
 * 功能：定义图片样式，地图类别等
 */
public final class MELLELINMap
{
    /**
     * 定义地图图片格式：PNG、JPEG
     */
    public static enum MELLELINMapImageFormat { MELLELINMapImagePNG, MELLELINMapImageJPEG }
    
    /** 图层类别常数 _MAP_TYPE_NONE*/
    public final static int MAP_TYPE_NONE = 0;
    /** 图层类别常数 _MAP_TYPE_NORMAL*/
    public final static int MAP_TYPE_NORMAL = 1;
    /** 图层类别常数 _MAP_TYPE_SATELLITE*/
    public final static int MAP_TYPE_SATELLITE = 2;
    /** 图层类别常数 _MAP_TYPE_SATELLETE_MAP*/
    public final static int MAP_TYPE_SATELLETE_MAP = 3;
    
}
