/*
 * Checks that AppConst fills the static ChebaoApplication.mProductTypeModels from the server
 * replacement's product types, and that a reply whose code is "0" leaves that list as it was. The
 * server is started once, before either test runs, because the first test sends a real request and
 * waits for the reply.
 */
package com.dranerel.chebaowang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dranerel.chebaowang.business.home.model.ProducttypesModel;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConstTest {

	@BeforeClass
	public static void startServers() {
		Servers.start();
	}

	@Test
	public void getProducttypesCachesTheServersTypes() throws Exception {
		// Clearing the static list first is what makes the wait loop below work, because the list
		// only becomes non-null once the reply has been handled.
		ChebaoApplication.mProductTypeModels = null;
		new AppConst().getProducttypes();
		// The loop polls up to 200 times at 25 ms, about 5 s in all, and idles the main looper
		// each time so the reply callback posted there can run.
		for (int i = 0; i < 200 && ChebaoApplication.mProductTypeModels == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(5, ChebaoApplication.mProductTypeModels.size());
		assertEquals("1", ChebaoApplication.mProductTypeModels.get(0).getTypeid());
		assertEquals("保养件", ChebaoApplication.mProductTypeModels.get(0).getTypeName());
	}

	@Test
	public void aFailedAnswerLeavesTheTypesAsTheyWere() {
		ArrayList<ProducttypesModel> types = new ArrayList<ProducttypesModel>();
		ChebaoApplication.mProductTypeModels = types;
		// The reply handler is called directly with a failing code, so no network request is
		// involved.
		new AppConst().onComplete("{\"code\":\"0\",\"desc\":\"失败\",\"data\":{\"list\":[{\"typeid\":\"9\",\"typeName\":\"x\"}]}}",
				AppConst.INDEX_Get_Producttypes);
		// The list is the same instance and still empty, so the failing reply's item was neither
		// added to it nor put in its place.
		assertSame(types, ChebaoApplication.mProductTypeModels);
		assertEquals(0, types.size());
	}
}
