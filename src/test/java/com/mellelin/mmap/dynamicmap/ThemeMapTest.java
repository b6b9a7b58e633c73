/*
 * Tests the dynamic map path against a local MapServiceStandIn: the request values MELLELINConvert
 * writes, the service layer drawn by MapView, the theme map graphics layer, the background layer
 * task and the factory call. The server starts once per class on a free port. Every request is
 * built by params, which fixes layers, extent and background colour and varies only size and
 * token. Work that finishes in the background is collected by await, which sleeps and idles the
 * Robolectric main looper until a condition holds.
 */
package com.mellelin.mmap.dynamicmap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.mellelin.mmap.commons.MELLELINConvert;
import com.mellelin.mmap.dynamicmap.MELLELINDynamicMapLayerTaskFactory.MELLELINDynamicMapGetMapParams;
import com.mellelin.mmap.dynamicmap.MELLELINDynamicMapLayerTaskFactory.MELLELINDynamicMapTaskType;
import com.mellelin.mmap.map.MELLELINDynamicMapServiceLayer;
import com.mellelin.mmap.map.MELLELINMap;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import mapservice.MapServiceStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Theme images from the map service stand-in, shown through the ArcGIS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ThemeMapTest
{
	/**
	 * The one token the server accepts. Any other token is refused, and the tests use that for
	 * their null cases.
	 */
	private static final String TOKEN = "t0k3n";
	/**
	 * Envelope(xmin, ymin, xmax, ymax), whose centre (105, 31) is where the theme graphic is
	 * expected.
	 */
	private static final Envelope EXTENT = new Envelope(104, 30, 106, 32);
	private static MapServiceStandIn server;
	private static String serviceURL;

	@BeforeClass
	public static void startService() throws Exception
	{
		// Port 0 lets the system pick a free port, and the URL is built from the port actually
		// bound.
		server = MapServiceStandIn.start(0, TOKEN);
		serviceURL = "http://127.0.0.1:" + server.getPort() + "/imap/services/themeMap";
	}

	@AfterClass
	public static void stopService() throws Exception
	{
		server.stop();
	}

	private static MELLELINDynamicMapGetMapParams params(int width, int height, String token)
	{
		MELLELINDynamicMapGetMapParams params = new MELLELINDynamicMapGetMapParams();
		params.layers = 3;
		params.urlStr = serviceURL;
		params.token = token;
		params.boundingBox = EXTENT;
		params.imageWidth = width;
		params.imageHeight = height;
		// Opaque 0xFF336699. The first test shows the alpha byte is dropped when this is written
		// as 0x336699.
		params.imageBackgroundColor = 0xFF336699;
		return params;
	}

	/** Lets background tasks finish and hands their results over on the main looper. */
	private static void await(BooleanSupplier done) throws InterruptedException
	{
		// At most 1000 rounds of 10 ms, about ten seconds, before the final assert fails the test.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(10);
			// idle runs the tasks posted to the main looper so far. Without it, results handed
			// over on the main thread would never arrive, and await would time out.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static Bitmap bitmapOf(Graphic graphic)
	{
		// Assumes the symbol's drawable is a BitmapDrawable; any other drawable throws
		// ClassCastException.
		return ((BitmapDrawable) graphic.getSymbol().getDrawable()).getBitmap();
	}

	@Test
	public void requestValuesAreWrittenAsTheServiceReadsThem()
	{
		assertEquals("{'xmin':1.5,'ymin':-2.0,'xmax':3.0,'ymax':4.25}", MELLELINConvert.boundingBox2String(new Envelope(1.5, -2, 3, 4.25)));
		assertEquals("image/png", MELLELINConvert.imageFormat2String(MELLELINMap.MELLELINMapImageFormat.MELLELINMapImagePNG));
		assertEquals("image/jpeg", MELLELINConvert.imageFormat2String(MELLELINMap.MELLELINMapImageFormat.MELLELINMapImageJPEG));
		// Colours are written as 0x plus six hex digits of RGB. The alpha is dropped, and 0 still
		// gives six zeros.
		assertEquals("0x336699", MELLELINConvert.uiColor2HexString(0xFF336699));
		assertEquals("0x000000", MELLELINConvert.uiColor2HexString(0));
		// -1 is 0xFFFFFFFF, and it gives an empty string rather than 0xFFFFFF; MapServiceStandIn
		// then paints its default white.
		assertEquals("", MELLELINConvert.uiColor2HexString(-1));
	}

	@Test
	public void serviceLayerDrawsTheThemeImageForTheMapsSizeAndExtent()
	{
		MELLELINDynamicMapServiceLayer layer = new MELLELINDynamicMapServiceLayer(serviceURL, 3, TOKEN, 256, 256, EXTENT);
		// 4326 is the WGS 84 longitude/latitude reference, whose whole range is the full extent
		// checked next.
		assertEquals(4326, layer.getSpatialReference().getID());
		assertTrue(layer.getFullExtent().equals(new Envelope(-180, -90, 180, 90)));
		assertTrue(layer.isInitialized());

		// Adding the layer makes MapView ask it for one image at the map's size. That is why the
		// image is 64 × 48 and not the 256, 256 given to the layer.
		new MapView(64, 48, EXTENT).addLayer(layer);
		byte[] image = layer.getDrawnImage();
		// 0x89 'P' 'N' 'G' are the first four bytes of the PNG signature, so the layer asked for
		// PNG by default.
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(image, 4));
		Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
		assertEquals(64, bitmap.getWidth());
		assertEquals(48, bitmap.getHeight());

		// The server answers this token with 403, and the drawn image ends up null whether the
		// layer returns null or throws.
		MELLELINDynamicMapServiceLayer refused = new MELLELINDynamicMapServiceLayer(serviceURL, 3, "wrong", 256, 256, EXTENT);
		new MapView(64, 48, EXTENT).addLayer(refused);
		assertNull(refused.getDrawnImage());
	}

	@Test
	public void themeMapLayerShowsTheImageAtTheMapsCentreThenUpdatesAndClears() throws Exception
	{
		MapView mapView = new MapView(320, 240, EXTENT);
		MELLELINDynamicMapGetThemeMapLayer themeMap = new MELLELINDynamicMapGetThemeMapLayer(mapView);

		themeMap.initialMELLELINDynamicMapThemeMapLayer(params(40, 30, TOKEN));
		// The theme map puts its own GraphicsLayer into the map as the first layer, and the test
		// reads the graphics there.
		GraphicsLayer layer = (GraphicsLayer) mapView.getLayers()[0];
		// The image is fetched in the background, so the graphic only appears after await has run
		// its delivery.
		await(() -> layer.getGraphicIDs().length == 1);
		int id = layer.getGraphicIDs()[0];
		// The centre of EXTENT: (104 + 106) / 2 = 105 and (30 + 32) / 2 = 31.
		assertEquals(new Point(105, 31), layer.getGraphic(id).getGeometry());
		assertEquals(40, bitmapOf(layer.getGraphic(id)).getWidth());

		// The update swaps the bitmap of the same graphic id instead of adding a graphic, as the
		// count check after it confirms.
		themeMap.updateMELLELINDynamicMapThemeMapLayer(params(80, 60, TOKEN));
		await(() -> bitmapOf(layer.getGraphic(id)).getWidth() == 80);
		assertEquals(1, layer.getGraphicIDs().length);

		// clear takes effect at once, with no await.
		themeMap.clear();
		assertEquals(0, layer.getGraphicIDs().length);
	}

	@Test
	public void anUpdateAskedBeforeTheFirstImageArrivesReplacesIt() throws Exception
	{
		MapView mapView = new MapView(320, 240, EXTENT);
		MELLELINDynamicMapGetThemeMapLayer themeMap = new MELLELINDynamicMapGetThemeMapLayer(mapView);
		themeMap.initialMELLELINDynamicMapThemeMapLayer(params(40, 30, TOKEN));
		// The update is asked before any image has been delivered. Whatever order the two results
		// arrive in, the layer must end with one graphic holding the 80-wide image.
		themeMap.updateMELLELINDynamicMapThemeMapLayer(params(80, 60, TOKEN));

		GraphicsLayer layer = (GraphicsLayer) mapView.getLayers()[0];
		await(() -> layer.getGraphicIDs().length == 1 && bitmapOf(layer.getGraphic(layer.getGraphicIDs()[0])).getWidth() == 80);
	}

	@Test
	public void layerTaskHandsTheThemeImageToItsListener() throws Exception
	{
		Object[] results = new Object[2];
		// For the theme map task type, the listener gets a decoded Bitmap of the size requested.
		new MELLELINDynamicMapLayerTask(result -> results[0] = result, MELLELINDynamicMapTaskType.MELLELINDynamicMapGetThemeMap)
				.execute(params(50, 20, TOKEN));
		await(() -> results[0] != null);
		assertEquals(50, ((Bitmap) results[0]).getWidth());
		assertEquals(20, ((Bitmap) results[0]).getHeight());

		// results[1] starts non-null so that await can tell when the Meta task hands over its null
		// result.
		results[1] = "not yet";
		new MELLELINDynamicMapLayerTask(result -> results[1] = result, MELLELINDynamicMapTaskType.MELLELINDynamicMapMeta)
				.execute(params(50, 20, TOKEN));
		await(() -> results[1] == null);
	}

	@Test
	public void factoryGivesTheImageBytesOrNullWhenTheRequestFails()
	{
		MELLELINDynamicMapGetMapParams params = params(30, 10, TOKEN);
		// JPEG is requested here; BitmapFactory decodes either format, so only the size is
		// checked.
		params.imageFormat = MELLELINMap.MELLELINMapImageFormat.MELLELINMapImageJPEG;
		// getThemeMap runs on the test thread and returns the image bytes directly, with no await.
		byte[] image = MELLELINDynamicMapLayerTaskFactory.getThemeMap(params);
		Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
		assertEquals(30, bitmap.getWidth());
		assertEquals(10, bitmap.getHeight());

		// A refused request comes back as null, not as an exception.
		assertNull(MELLELINDynamicMapLayerTaskFactory.getThemeMap(params(30, 10, "wrong")));
	}
}
