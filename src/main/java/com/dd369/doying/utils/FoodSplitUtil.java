package com.dd369.doying.utils;

import com.dd369.doying.domain.SaveTimeBean;

/**
 * Splits a shop's MEALTIME ("07:00-10:00,11:00-14:00,17:00-21:00,22:00-02:00": breakfast, lunch,
 * dinner, night, in that order) into its meal periods and their hours.
 */
public class FoodSplitUtil {

    public static String[] areaSplit(String mealTime) {
        if (mealTime == null || "".equals(mealTime.trim())) return new String[0];
        return mealTime.trim().split("[,，;；]");
    }

    /** Fills the bean's four periods with their {start, end}; state is true once all four are read. */
    public static SaveTimeBean saveArea(String[] area) {
        SaveTimeBean bean = new SaveTimeBean();
        if (area == null || area.length < 4) return bean;
        String[][] slots = {bean.farea, bean.twoarea, bean.threearea, bean.fourarea};
        for (int i = 0; i < 4; i++) {
            String[] se = area[i].trim().split("-");
            if (se.length != 2 || getHour(se[0]) == -1 || getHour(se[1]) == -1) return bean;
            slots[i][0] = se[0].trim();
            slots[i][1] = se[1].trim();
        }
        bean.state = true;
        return bean;
    }

    /** The hour of "HH:mm", or -1 when it cannot be read. */
    public static int getHour(String time) {
        return part(time, 0, 23);
    }

    /** The minute of "HH:mm", or -1 when it cannot be read. */
    public static int getMiu(String time) {
        return part(time, 1, 59);
    }

    private static int part(String time, int index, int max) {
        try {
            int v = Integer.parseInt(time.trim().split(":")[index].trim());
            return v < 0 || v > max ? -1 : v;
        } catch (Exception e) {
            return -1;
        }
    }
}
