/*
 * Checks that an AdminOperationContext keeps its name, id and registered locks through its JSON
 * form.
 */
package com.esri.arcgis.discovery.admin;

import static org.junit.Assert.*;

import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.lock.Lock;

import org.junit.Test;

public class AdminOperationContextTest {

    @Test
    public void nameIdAndLocksSurviveJson() {
        AdminOperationContext ctx = new AdminOperationContext("publish");
        ctx.setRequestProperty("f", "json");
        ctx.registerLock("folder", new Lock("services/maps", "m1"));
        ctx.registerLock("service", new Lock("services/maps/World.MapServer", "m2"));
        JSONObject json = ctx.toJSON();
        // Each check runs on the JSON object itself and on one reparsed from its text, so both the
        // object and its serialized text are covered.
        for (JSONObject in : new JSONObject[] {json, new JSONObject(json.toString())}) {
            AdminOperationContext back = AdminOperationContext.fromJSON(in);
            assertEquals("publish", back.getName());
            assertEquals(ctx.getContextId(), back.getContextId());
            for (String id : new String[] {"folder", "service"}) {
                // Locks are compared by their JSON through similar rather than by identity.
                assertTrue(ctx.getLock(id).toJSON().similar(back.getLock(id).toJSON()));
            }
            // request properties are not part of the JSON form
            assertTrue(back.getAllRequestProperties().isEmpty());
        }
    }
}
