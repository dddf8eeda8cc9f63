/*
 * Checks the IR library from install to send frame. The copy task puts the library and two
 * key-file databases into the app's database directory. IrLibDatabase reads brands, models,
 * formats and key ids from the installed library, and IrKeyCodeReader reads code strings from a
 * key file. LibRcCodeUtil ranks formats against learned codes and builds send frames. Every test
 * that reads data calls install first, so the files are on disk before IrLibDatabase is created.
 */
package com.sylarex.newthinker.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gl.CarrierType;
import com.sylarex.newthinker.been.IRLibBrandData;
import com.sylarex.newthinker.been.IntelligentMatchBeen;
import com.sylarex.newthinker.been.ModelTableData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.fetch.DatabaseCopyTask;

/** IR database: the library installed by DatabaseCopyTask, read by IrLibDatabase, and the codes built from it. */
@RunWith(RobolectricTestRunner.class)
public class IrLibDatabaseTest {
    /**
     * Set again before each test from the Robolectric application; every database path in this
     * class is resolved through it.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private void install() {
        // With Runnable::run as the executor, the task's background work runs on the test thread,
        // so the files are in place when install returns; "" is the task's single argument.
        new DatabaseCopyTask(context).executeOnExecutor(Runnable::run, "");
    }

    @Test
    public void copyTaskReplacesOldLibraryAndKeepsAnInstalledOne() throws Exception {
        // An empty file under an older library name, created so the test can see whether the task
        // removes it.
        File old = context.getDatabasePath("irlib_2018.db");
        old.getParentFile().mkdirs();
        new FileOutputStream(old).close();
        install();
        assertFalse(old.exists());
        File lib = context.getDatabasePath("irlib_20190828v12.db");
        // The library and both key-file databases must be non-empty after the copy.
        assertTrue(lib.length() > 0);
        assertTrue(context.getDatabasePath("tv_3000.db").length() > 0);
        assertTrue(context.getDatabasePath("iptv_001.db").length() > 0);

        // Overwriting the installed library with three bytes and installing again shows the task
        // does not copy over a library already present: the length stays 3.
        Files.write(lib.toPath(), new byte[]{1, 2, 3});
        install();
        assertEquals(3, lib.length());
    }

    @Test
    public void brandsModelsAndKeyCodesAreLookedUpByDeviceType() {
        install();
        IrLibDatabase db = new IrLibDatabase(context);
        // Brands are filtered by device type; modeList holds the brand's model codes joined by
        // commas.
        List<?> brands = db.queryBrands(2);
        assertEquals(2, brands.size());
        assertEquals("2001,2002", ((IRLibBrandData) brands.get(0)).modeList);

        // A model's key file is stored zero-padded for every type but the air conditioner (type 1).
        ModelTableData tv = db.queryModelByKeyfile(21, 2);
        // The same lookup is keyed by key file and device type; type 2 gives key sequence 38 here
        // and type 1 gives 3000.
        assertEquals(21, tv.m_format_id);
        assertEquals(38, tv.m_key_sequence);
        ModelTableData ac = db.queryModelByKeyfile(11, 1);
        assertEquals(11, ac.m_format_id);
        assertEquals(3000, ac.m_key_sequence);
        // Models can also be found by their code string within a type.
        assertEquals(22, db.queryModelByCode("2002", 2).m_format_id);
        assertEquals("0-0|", db.queryFormatById(21, 2).crv3);

        // The TV key (pid 2) is row id 3 of p38; its code is entry id-1 of the key file.
        assertEquals(3, db.findP38IdByPid(2));
        // A pid with no row gives -1 rather than throwing.
        assertEquals(-1, db.findP38IdByPid(99));
        // The reader takes a zero-based entry index, so the row id from findP38IdByPid is lowered
        // by one; the entry is a comma-separated code string.
        assertEquals("10,11,12,13,14,15,16,17",
                new IrKeyCodeReader(context, "tv_3000.db").getKeyCode(db.findP38IdByPid(1) - 1));
    }

    @Test
    public void smartMatchRanksTheLearnedFormatFirst() {
        install();
        IrLibDatabase db = new IrLibDatabase(context);
        // Type 1 has four formats; the second one's match string is used as if it had been learned
        // from a remote.
        ArrayList<IntelligentMatchBeen> formats = db.queryFormats(1);
        assertEquals(4, formats.size());
        IntelligentMatchBeen learned = formats.get(1);
        ArrayList<String> codes = new ArrayList<>();
        // Each comma-separated hex value becomes a decimal string before matching, for example
        // "0a" becomes "10".
        for (String hex : learned.getMatch().split(",")) {
            codes.add(Integer.toString(Integer.parseInt(hex, 16)));
        }
        // All four formats come back ranked, and the one whose codes were fed in must come first.
        ArrayList<IntelligentMatchBeen> best = LibRcCodeUtil.matchBestModels(codes, db, 1);
        assertEquals(4, best.size());
        assertEquals(learned.getFid(), best.get(0).getFid());
    }

    @Test
    public void sendCodeCarriesDeviceStudyTypeCarrierAndCode() {
        // The carrier byte in each frame is the enum ordinal of CARRIER_38.
        byte carrier = (byte) CarrierType.CARRIER_38.ordinal();
        // Frame layout: device byte, 0, study-type byte (0xF0 here), carrier, then the code bytes;
        // "0a,ff" is parsed as the hex bytes 0x0a and 0xff.
        assertArrayEquals(new byte[]{5, 0, (byte) 0xF0, carrier, 0x0a, (byte) 0xff},
                LibRcCodeUtil.buildSendCodeFromHex("0a,ff", (byte) 5));
        // The study-type byte depends on the role string: 0 for "slave" and 0xF0 for "host", with
        // the rest of the frame unchanged.
        assertArrayEquals(new byte[]{3, 0, 0, carrier, 7},
                LibRcCodeUtil.buildSendCode(new byte[]{7}, (byte) 3, "slave"));
        assertArrayEquals(new byte[]{3, 0, (byte) 0xF0, carrier, 7},
                LibRcCodeUtil.buildSendCode(new byte[]{7}, (byte) 3, "host"));
    }
}
