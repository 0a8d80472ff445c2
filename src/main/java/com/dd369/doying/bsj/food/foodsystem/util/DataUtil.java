/*
 * Static helpers that turn flat product lists into grouped structures. dataTran attaches package
 * items to their parent order line. dataTran2 turns a comma-separated text into beans built from a
 * lookup by PRODUCT_ID. Neither method keeps state between calls; synchronized only makes callers
 * take turns.
 */
package com.dd369.doying.bsj.food.foodsystem.util;

import com.dd369.doying.domain.FoodOrderBean;
import com.dd369.doying.domain.TaoCanBean;
import com.dd369.doying.domain.TaoCanBeanS;

import java.util.ArrayList;
import java.util.HashMap;

public class DataUtil {
    /**
     * 进行数据拼接
     */
    public static synchronized ArrayList<FoodOrderBean> dataTran(ArrayList<FoodOrderBean> mapData) {

        // Holds every item whose PRO_TYPE is not "1", in input order. This list is the result.
        ArrayList<FoodOrderBean> newData = new ArrayList<FoodOrderBean>();
        // Maps TC_ID2 to the type-"1" items that share it. A null TC_ID2 is a valid HashMap key
        // and groups those items together.
        HashMap<String, ArrayList<FoodOrderBean>> map = new HashMap<String, ArrayList<FoodOrderBean>>();
        for (FoodOrderBean foodOrderBean : mapData) {

            String productType = foodOrderBean.PRO_TYPE;

            String proId = foodOrderBean.TC_ID2;

            // PRO_TYPE is trimmed here, but the type-"2" test below compares it untrimmed. So " 2"
            // stays in the output yet never receives a package list.
            if (productType != null && "1".equals(productType.trim())) {
                if (map.containsKey(proId)) {
                    map.get(proId).add(foodOrderBean);
                } else {

                    ArrayList<FoodOrderBean> tcList = new ArrayList<FoodOrderBean>();
                    tcList.add(foodOrderBean);
                    map.put(proId, tcList);

                }
            } else {
                newData.add(foodOrderBean);
            }

        }

        if (map.size() > 0) {
            for (FoodOrderBean foodOrderBean : newData) {
                // A type-"2" item gets, as its tcList, the group whose TC_ID2 equals its own ID.
                // Example: A(type 2, ID 5), B(type 1, TC_ID2 5) and C(type 1, TC_ID2 5) come out
                // as [A], with A.tcList = [B, C]. Type-"1" groups whose key matches no ID are left
                // out of the result.
                if ("2".equals(foodOrderBean.PRO_TYPE)) {
                    String proId = foodOrderBean.ID;
                        if (map.containsKey(proId)) {
                            foodOrderBean.tcList = map.get(proId);
                        }
                    }
                }
            }

            return newData;
        }

    /**
     * 0:商品ID,1:商品数量 2:商品ID,3:商品数量
     */


    public static synchronized ArrayList<TaoCanBeanS> dataTran2(ArrayList<TaoCanBean> data,String proText) {

        // Returns null, not an empty list, when either input is null or empty, or when the text is
        // only blank.
        if(data==null||data.size()<=0
                ||proText==null||"".equals(proText.trim())){
            return null;
        }

        HashMap<String,TaoCanBean> map = new HashMap<String,TaoCanBean>();

        ArrayList<TaoCanBeanS> dData = new ArrayList<TaoCanBeanS>();

        for(TaoCanBean taoCanBean:data){
            // If several beans share a PRODUCT_ID, the later one wins.
            map.put(taoCanBean.PRODUCT_ID,taoCanBean);
        }

        String[] proData = proText.split(",");

        int size = proData.length;

        TaoCanBeanS dBean = new TaoCanBeanS();

        // Every even index starts a new output bean, so tokens are grouped in pairs. Each token,
        // trimmed, is looked up by PRODUCT_ID. Example: "A,2,B,1" gives two beans, [A plus "2"]
        // and [B plus "1"], each holding whichever of its two tokens matched a product. A token
        // with no match adds nothing, but its pair's bean is still added.
        for(int m=0;m<size;m++){
            if(m%2==0){
                dBean = new TaoCanBeanS();
                dData.add(dBean);
            }

            TaoCanBean bean =map.get(proData[m].trim());
            if(bean!=null){
                dBean.taoCanBeens.add(bean);
            }
        }




        return dData;
    }


}
