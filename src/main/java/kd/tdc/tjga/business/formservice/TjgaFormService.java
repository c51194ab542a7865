/*
 * Form helpers shared by the module's form services.
 */
package kd.tdc.tjga.business.formservice;

import java.util.ArrayList;
import java.util.Collection;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;

public class TjgaFormService {

    /**
     * Opens the operation result form over the plugin's view, with the title and one line per
     * message.
     */
    public void showBosOperationResult(String title, Collection<String> messages, AbstractFormPlugin plugin) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("bos_operationresult");
        showParameter.setCustomParam("title", title);
        showParameter.setCustomParam("messages", new ArrayList<>(messages));
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        plugin.getView().showForm(showParameter);
    }
}
