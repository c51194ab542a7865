/*
 * Stand-in for the host platform's IFormView: the form view the host hands to the code.
 */
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {

    IDataModel getModel();

    IFormView getParentView();

    void showErrorNotification(String message);

    void showForm(FormShowParameter parameter);
}
