/*
 * Tests MELLELINNameSearchService and MELLELINShortPathService against a local MapServiceStandIn.
 * The expected ids, counts, coordinates and lengths all come from its place and road data.
 * Services built by nameSearch and route get their base URL set to the server. Calls that build
 * their own address reach the server through the JVM proxy settings, which are made in
 * startService and cleared in stopService. Any test that changes the proxy port puts it back,
 * because the setting is global to the JVM.
 */
package com.mellelin.mmap.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.mellelin.mmap.helper.AddressT;
import com.mellelin.mmap.helper.Poi;
import com.mellelin.mmap.helper.ShortPathDirectionT;
import com.mellelin.mmap.helper.ShortPathT;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mapservice.MapServiceStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The searches and routes against the map service stand-in. The calls that name the service's
 * fixed address reach the stand-in as the JVM's HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class MapServiceTest
{
	private static final String TOKEN = "t0k3n";
	private static MapServiceStandIn server;
	private static String baseURL;

	@BeforeClass
	public static void startService() throws Exception
	{
		server = MapServiceStandIn.start(0, TOKEN);
		baseURL = "http://127.0.0.1:" + server.getPort() + "/imap/services/Newscnamesearch";
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@AfterClass
	public static void stopService() throws Exception
	{
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	private static MELLELINNameSearchService nameSearch(String token)
	{
		MELLELINNameSearchService service = new MELLELINNameSearchService(token);
		// The server takes the operation from the last path segment, so only the host, port and
		// prefix of this URL matter.
		service.setBaseURL(baseURL);
		return service;
	}

	private static MELLELINShortPathService route(String token, String powerColumnName)
	{
		MELLELINShortPathService service = new MELLELINShortPathService();
		service.setBaseURL(baseURL);
		service.setToken(token);
		service.setPowerColumnName(powerColumnName);
		// The server snaps the start and stop points to their nearest road nodes by great-circle
		// distance.
		service.setStartX(104.041);
		service.setStartY(30.641);
		service.setStopX(104.079);
		service.setStopY(30.659);
		return service;
	}

	private static List<Integer> ids(List<AddressT> addresses)
	{
		List<Integer> ids = new ArrayList<Integer>();
		for (AddressT address : addresses)
			ids.add(address.get_ID());
		return ids;
	}

	private static List<String> gids(List<Poi> pois)
	{
		List<String> ids = new ArrayList<String>();
		for (Poi poi : pois)
			ids.add(poi.gid);
		return ids;
	}

	@Test
	public void nameSearchCountsAndPagesThePlacesOfAKeyname() throws Exception
	{
		MELLELINNameSearchService service = nameSearch(TOKEN);
		// 8 places match the keyname by name or address across the whole data set.
		assertEquals(8, service.getNameSearchCount("医院"));
		service.setRegion("成都市");
		// Narrowed to the region, 7 places match. StartIndex 2 up to StopIndex 5 (exclusive) pick
		// match positions 2, 3 and 4, which are ids 3, 4 and 5.
		service.setStartIndex(2);
		service.setStopIndex(5);

		assertEquals(7, service.getNameSearchCount("医院"));
		ArrayList<AddressT> page = service.getNameSearchResult("医院");
		assertEquals(List.of(3, 4, 5), ids(page));
		assertEquals("成都市第三人民医院", page.get(0).get_Name());
		assertEquals("青羊区青龙街82号", page.get(0).get_AddressName());
		// A delta of 0 means the coordinate must parse back exactly.
		assertEquals(104.081, page.get(0).get_X(), 0);
		assertEquals(List.of("3", "4", "5"), gids(service.getNameSearchResult1("医院")));
	}

	@Test
	public void bufferSearchFindsThePlacesWithinTheRadius() throws Exception
	{
		MELLELINNameSearchService service = nameSearch(TOKEN);

		// Radius 2000 is in metres, measured as great-circle distance from (104.07, 30.65).
		assertEquals(2, service.getBufferSearchCount(104.07, 30.65, 2000, "医院"));
		assertEquals(List.of(1, 3), ids(service.getBufferSearchResult(104.07, 30.65, 2000, "医院")));
		ArrayList<Poi> pois = service.getBufferSearchResult1(104.07, 30.65, 2000, "医院");
		assertEquals(List.of("1", "3"), gids(pois));
		assertEquals("028-00000001", pois.get(0).dh);
		// The same places found again are the same points.
		Set<Poi> points = new HashSet<Poi>(pois);
		points.addAll(service.getBufferSearchResult1(104.07, 30.65, 2000, "医院"));
		assertEquals(2, points.size());
	}

	@Test
	public void shortestPathFollowsTheWeightColumnGiven() throws Exception
	{
		ShortPathT byTime = route(TOKEN, "time").getShortPathResult();

		Polyline paths = byTime.getPaths();
		assertEquals(1, paths.getPathCount());
		// One path of four vertices means three edges, which is why there are three directions
		// below.
		assertEquals(4, paths.getPointCount());
		assertEquals(new Point(104.04, 30.68), paths.getPoint(1));
		List<ShortPathDirectionT> directions = byTime.getDirections();
		assertEquals(3, directions.size());
		// The text is built from the road name and the edge length rounded to whole metres.
		assertEquals("沿二环路西段行驶4500米", directions.get(0).getDescription());
		// A direction's location is the node its edge starts from, so the third direction sits at
		// vertex 2.
		assertEquals(new Point(104.08, 30.68), directions.get(2).geteDirectionLocation());
		// The cumulative length adds the edge lengths in metres: 10700 after the third edge of the
		// time route.
		assertEquals(10700, directions.get(2).getCumulativelength(), 0);

		// Weighting by length gives a route of 5900 m in total, so the column given changes the
		// route chosen.
		assertEquals(5900, route(TOKEN, "length").getShortPathResult().getDirections().get(2).getCumulativelength(), 0);
	}

	@Test
	public void resultsComeBackWholeFromAParcel() throws Exception
	{
		AddressT address = nameSearch(TOKEN).getNameSearchResult("华西").get(0);
		ShortPathT route = route(TOKEN, "time").getShortPathResult();
		route.setStartKeyWord("华西医院");

		Parcel parcel = Parcel.obtain();
		address.writeToParcel(parcel, 0);
		route.writeToParcel(parcel, 0);
		// Both objects went into one parcel in order. After rewinding to 0, they must be read back
		// in that same order.
		parcel.setDataPosition(0);
		AddressT addressBack = AddressT.CREATOR.createFromParcel(parcel);
		ShortPathT routeBack = ShortPathT.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		assertEquals(2, addressBack.get_ID());
		assertEquals(30.641, addressBack.get_Y(), 0);
		assertEquals("028-00000002", addressBack.get_PhoneNumber());
		assertEquals("华西医院", routeBack.getStartKeyWord());
		assertEquals(route.getPaths().getPoint(3), routeBack.getPaths().getPoint(3));
		assertEquals(route.getDirections().toString(), routeBack.getDirections().toString());
	}

	@Test
	public void aWrongTokenOrAFailedRequestGivesNoResult() throws Exception
	{
		MELLELINNameSearchService service = nameSearch("wrong");

		// A refused token shows as -1 for counts and null for result lists.
		assertEquals(-1, service.getNameSearchCount("医院"));
		assertNull(service.getNameSearchResult("医院"));
		assertEquals(-1, service.getBufferSearchCount(104.07, 30.65, 2000, "医院"));
		assertNull(service.getBufferSearchResult1(104.07, 30.65, 2000, "医院"));
		assertNull(route("wrong", "time").getShortPathResult());
		// A weight column the road network lacks gets a failure reply, so this gives null as well.
		assertNull(route(TOKEN, "name").getShortPathResult());

		// Nothing listens at the proxy's port: the buffer search's request fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try
		{
			assertNull(nameSearch(TOKEN).getBufferSearchResult(104.07, 30.65, 2000, "医院"));
		}
		finally
		{
			// Restored in finally, so a failed assert cannot leave later tests with a dead proxy.
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		}
	}

	@Test
	public void coordinatesOutOfRangeGiveNullWithoutARequest() throws Exception
	{
		MELLELINShortPathService service = route(TOKEN, "time");
		// Nothing listens there: a request would throw.
		service.setBaseURL("http://127.0.0.1:1/imap");
		// 91 lies outside the latitude range of ±90 degrees.
		service.setStopY(91);

		assertNull(service.getShortPathResult());
	}
}
