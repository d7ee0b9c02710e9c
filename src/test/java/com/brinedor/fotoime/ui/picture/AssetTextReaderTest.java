package com.brinedor.fotoime.ui.picture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AssetTextReaderTest {

    /** The GIF, sticker and picture pages take an empty text as "no list" (a null made them throw). */
    @Test
    public void missingAssetReadsAsEmptyText() {
        // No asset has this name, so this exercises the missing-asset path.
        assertEquals("", AssetTextReader.readAsset(RuntimeEnvironment.getApplication(), "no_such_list.json"));
    }
}
