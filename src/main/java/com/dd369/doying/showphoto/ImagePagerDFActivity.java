package com.dd369.doying.showphoto;

import com.dd369.doying.domain.HotelInfo;

import java.util.ArrayList;
import java.util.List;

/** Full-screen photos of the hotel's room types ("jddfbean", one list of days per type), opened at "position". */
public class ImagePagerDFActivity extends ImagePagerActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected List<String> urls() {
        List<String> urls = new ArrayList<String>();
        ArrayList<ArrayList<HotelInfo>> types = (ArrayList<ArrayList<HotelInfo>>) getIntent().getSerializableExtra("jddfbean");
        if (types != null) for (ArrayList<HotelInfo> type : types) urls.add(type.isEmpty() ? null : type.get(0).PIC_URL);
        return urls;
    }
}
