/*
 * Robolectric tests of the StringHelper utilities: the string joins, the warning log, the
 * exception label for a RecyclerView, the parser and parcel readers, and putValidated's null
 * checks.
 */
package app.support.helpers;

import android.app.Activity;
import android.os.Parcel;
import android.util.Log;
import android.util.Xml;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.c.b.b.f.a.en1;

import java.io.StringReader;
import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.xmlpull.v1.XmlPullParser;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StringHelperTest {

    /** The joins put their parts in order with no separator; null counts as "null". */
    @Test
    public void joinsInOrder() {
        // A null string counts as "null", four characters, so with offset 2 the result is 6.
        assertEquals(6, StringHelper.lengthWithOffset(null, 2));
        // The leading int does not appear in the result; only the strings and the number are
        // joined.
        assertEquals("a5", StringHelper.concatWithNumber(1, "a", 5));
        assertEquals("abc", StringHelper.concatThree(1, "a", "b", "c"));
        assertEquals("TOPIC_ALL_EN", StringHelper.concatPair("TOPIC_ALL_", "EN"));
        assertEquals("abc", StringHelper.concatTriple("a", "b", "c"));
        assertEquals("abcd", StringHelper.appendFour(1, "a", "b", "c", "d").toString());
        assertEquals("p7", StringHelper.joinNumber("p", 7));
        assertEquals("x=1", StringHelper.startBuilder("x=").append(1).toString());
        // The prefix and the number are joined into one message logged under the given tag.
        StringHelper.logWarning("status ", 3, "tag");
        assertEquals("status 3", ShadowLog.getLogsForTag("tag").get(0).msg);
        // The exception built from "failed" reports a null message.
        assertNull(StringHelper.newRemoteException("failed", new Exception()).getMessage());
    }

    /** The exception label names the list, its adapter, its layout manager and its context. */
    @Test
    public void exceptionLabelDescribesList() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager layout = new LinearLayoutManager(activity);
        list.setLayoutManager(layout);
        // The builder's "at:" is followed by a space and the list, and adapter:null appears
        // because no adapter was set.
        assertEquals("at: " + list + ", adapter:null, layout:" + layout + ", context:" + activity,
                StringHelper.appendExceptionLabel(list, new StringBuilder("at:")));
    }

    /** The parser's position and the suffix follow the builder's text; a parcel without a binder reads null. */
    @Test
    public void readsParserAndParcel() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<a/>"));
        // next moves the parser onto the <a/> start tag, so its position description has a place
        // to report.
        parser.next();
        assertEquals("at " + parser.getPositionDescription() + "!",
                StringHelper.appendPositionDescription(parser, new StringBuilder("at "), "!"));
        Parcel parcel = Parcel.obtain();
        // A null binder is written and the position reset, so readInterface reads it back from the
        // start.
        parcel.writeStrongBinder(null);
        parcel.setDataPosition(0);
        assertNull(StringHelper.readInterface(parcel));
    }

    /** A null key or value throws before the map is written; valid ones are put under mapValue. */
    @Test
    public void putValidatedChecksFirst() {
        LinkedHashMap<String, en1> map = new LinkedHashMap<>();
        en1 item = new en1();
        try {
            // The key is checked before the value; each failure throws with the message passed for
            // it.
            StringHelper.putValidated(null, "key missing", item, "value missing", map, "k", item);
            fail();
        } catch (NullPointerException e) {
            assertEquals("key missing", e.getMessage());
        }
        try {
            StringHelper.putValidated("key", "key missing", null, "value missing", map, "k", item);
            fail();
        } catch (NullPointerException e) {
            assertEquals("value missing", e.getMessage());
        }
        // Neither failed call wrote to the map.
        assertTrue(map.isEmpty());
        StringHelper.putValidated("key", "key missing", item, "value missing", map, "k", item);
        // The value stored under "k" is the last argument, the same object as item.
        assertSame(item, map.get("k"));
    }
}
