/*
 * Checks SectionDetail's role filter and its local cache file. The section helper builds one line
 * per role given, and the tests compare the picked line ids in their order.
 */
package com.telrotro.korean.dto.section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Lines of a role, and the per-section cache file d.flv. */
@RunWith(RobolectricTestRunner.class)
public class SectionDetailTest {

    private static SectionDetail section(long id, long... roles) {
        SectionDetail s = new SectionDetail();
        s.section_id = id;
        s.name = "드라마 " + id;
        s.dialog_list = new ArrayList<>();
        for (int i = 0; i < roles.length; i++) {
            DialogItem d = new DialogItem();
            d.dialog_id = id * 100 + i;
            d.role_id = roles[i];
            d.content_en = "대사 " + i;
            d.time_begin = i * 1000;
            s.dialog_list.add(d);
        }
        return s;
    }

    private static List<Long> ids(List<DialogItem> list) {
        List<Long> ret = new ArrayList<>();
        for (DialogItem d : list) ret.add(d.dialog_id);
        return ret;
    }

    @Test
    public void aRoleGetsItsOwnLinesAndRoleZeroGetsAll() {
        SectionDetail s = section(4, 1, 2, 1);
        assertEquals(List.of(400L, 402L), ids(s.getDialogListByRole(1)));
        assertEquals(List.of(401L), ids(s.getDialogListByRole(2)));
        // Role 0 returns every line. A role with no lines returns an empty list, not null, since
        // ids would fail on null.
        assertEquals(List.of(400L, 401L, 402L), ids(s.getDialogListByRole(0)));
        assertEquals(List.of(), ids(s.getDialogListByRole(3)));
    }

    @Test
    public void savedSectionIsRestoredFromItsCacheFile() throws Exception {
        // No file exists for section 42 yet, so restoring gives null instead of throwing.
        assertNull(SectionDetail.syncRestoreFromFile(42));
        assertTrue(section(42, 1, 2).saveToLocal());

        File file = new File(SectionDetail.getSectionEntityFilePath(42));
        // The saved bytes do not hold the name as plain UTF-8 text, yet restoring brings back the
        // name, the line order and the line content.
        assertFalse(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("드라마"));
        SectionDetail restored = SectionDetail.syncRestoreFromFile(42);
        assertEquals("드라마 42", restored.name);
        assertEquals(List.of(4200L, 4201L), ids(restored.dialog_list));
        assertEquals("대사 1", restored.dialog_list.get(1).content_en);
        // Saving section 42 writes no file for 43.
        assertNull(SectionDetail.syncRestoreFromFile(43));
    }
}
