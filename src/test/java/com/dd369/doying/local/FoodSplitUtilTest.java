/*
 * Checks FoodSplitUtil's reading of a comma-separated list of "HH:mm-HH:mm" meal periods. Four
 * readable periods give state true and the third period as threearea; fewer periods or a bad time
 * give state false. getHour and getMiu return -1 for an hour out of range or text that is not a
 * time.
 */
package com.dd369.doying.local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dd369.doying.domain.SaveTimeBean;
import com.dd369.doying.utils.FoodSplitUtil;

import org.junit.Test;

/** The meal periods the table booking offers its arrival times from. */
public class FoodSplitUtilTest {

    @Test
    public void fourPeriodsAreRead() {
        SaveTimeBean bean = FoodSplitUtil.saveArea(FoodSplitUtil.areaSplit("07:00-10:00,11:00-14:00,17:00-21:30,22:00-02:00"));
        assertTrue(bean.state);
        assertArrayEquals(new String[] {"17:00", "21:30"}, bean.threearea);
        assertEquals(21, FoodSplitUtil.getHour("21:30"));
        assertEquals(30, FoodSplitUtil.getMiu("21:30"));
    }

    @Test
    public void unreadableTimesAreRejected() {
        assertFalse(FoodSplitUtil.saveArea(FoodSplitUtil.areaSplit("07:00-10:00,11:00-14:00")).state);
        // One bad hour, "2x", in the third period is enough to make state false.
        assertFalse(FoodSplitUtil.saveArea(FoodSplitUtil.areaSplit("07:00-10:00,11:00-14:00,17:00-2x:00,22:00-02:00")).state);
        assertEquals(-1, FoodSplitUtil.getHour("25:00"));
        assertEquals(-1, FoodSplitUtil.getMiu("abc"));
    }
}
