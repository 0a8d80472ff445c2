/*
 * Lets a page ask its activity to fade the mask view in or out.
 */
package com.dd369.doying.orderrefund.view;

public interface ISubmitFControllActivity {
    void openMask(boolean isOpen);
}
