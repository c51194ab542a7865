/*
 * Stand-in for the host platform's ListView: the list of bills of one form.
 */
package kd.bos.mvc.list;

import kd.bos.mvc.form.FormView;

public class ListView extends FormView {
    private final String billFormId;

    public ListView(String billFormId) {
        super(null, null);
        this.billFormId = billFormId;
    }

    public String getBillFormId() {
        return billFormId;
    }
}
