package com.galrelor.common;

import com.galrelor.model.RoleInfo;
import com.galrelor.model.ShareMessage;
import com.galrelor.model.result.RealNameResult;
import com.galrelor.model.result.ShareResult;
import com.galrelor.stubs.BackendStandIn;
import com.galrelor.test.SdkTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The game's calls made before EJYXApi.init: no test of this class inits the SDK. */
public class BeforeInitTest extends SdkTestCase {

    @Test
    public void shareBeforeInitGives41WithoutAScreen() throws Exception {
        List<ShareResult> shares = new ArrayList<>();
        EJYXApi.share(game, new ShareMessage("hi"), shares::add);
        waitFor("the share result", () -> !shares.isEmpty());
        assertEquals(41, shares.get(0).getResultCode());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void roleInfoBeforeInitIsNotSent() throws Exception {
        RoleInfo role = new RoleInfo();
        role.roleId = "r1";
        EJYXApi.uploadRoleInfo(game, role);
        EJYXApi.setExtData(game, "levelUp", "r1", "hero", "2", "1", "s1", "0", "0", "", "", "");
        // Requests go out one at a time in order: once a later one is answered, none came before it.
        List<RealNameResult> realName = new ArrayList<>();
        EJYXApi.getRealNameInfo(game, realName::add);
        waitFor("the real-name reply", () -> !realName.isEmpty());
        assertEquals(0, backend.requestCount(BackendStandIn.ROLE_INFO));
    }
}
