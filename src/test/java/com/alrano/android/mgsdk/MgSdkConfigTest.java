/*
 * Checks MgSdkConfig.fromJson and the product map. Fields and mappings must be read, and a product
 * mapped to an empty key, or not mapped at all, falls back to its own name. The scale defaults to
 * 1, and a config without AppKey or with a repeated product is refused.
 */
package com.alrano.android.mgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MgSdkConfigTest {
    @Test
    public void fromJsonReadsTheProductMapAndTheScale() {
        MgSdkConfig config = MgSdkConfig.fromJson(
                "{\"AppKey\":\"k\",\"CallbackId\":\"cb\",\"productIDMap\":{\"gold\":\"gold_100\",\"gem\":\"\"}}");
        assertEquals("k", config.AppKey);
        assertEquals("cb", config.CallbackId);
        assertEquals("gold_100", config.getProductKeyOrOriginalKey("gold"));
        // gem maps to an empty key, so its own name comes back.
        assertEquals("gem", config.getProductKeyOrOriginalKey("gem"));
        assertEquals("silver", config.getProductKeyOrOriginalKey("silver"));
        assertEquals(1f, config.initialScale, 0f);
        assertEquals(0.5f, MgSdkConfig.fromJson("{\"AppKey\":\"k\",\"InitialScale\":0.5}").initialScale, 0f);
    }

    @Test
    public void aMissingAppKeyOrARepeatedProductGivesNoConfig() {
        // No AppKey, so no config.
        assertNull(MgSdkConfig.fromJson("{\"CallbackId\":\"cb\"}"));
        MgSdkConfig config = new MgSdkConfig();
        config.addProductKey("gold", "a");
        try {
            config.addProductKey("gold", "b");
            throw new AssertionError("repeated product accepted");
        } catch (RuntimeException e) {
            // The refusal is a RuntimeException naming the product.
            assertEquals("Product key is exist:gold", e.getMessage());
        }
    }
}
