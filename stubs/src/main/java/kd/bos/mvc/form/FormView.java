/*
 * Stand-in for the host platform's form view: keeps and prints what it is asked to show.
 */
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;

/**
 * Prints each notification and form request and keeps them in lists; getModel wraps the record
 * given at construction in a fresh lambda.
 */
public class FormView implements IFormView {
    private final DynamicObject dataEntity;
    private final IFormView parentView;
    private final List<String> notifications = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();

    public FormView(DynamicObject dataEntity, IFormView parentView) {
        this.dataEntity = dataEntity;
        this.parentView = parentView;
    }

    @Override
    public IDataModel getModel() {
        return () -> dataEntity;
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    @Override
    public void showErrorNotification(String message) {
        System.out.println("[view] error notification: " + message);
        notifications.add(message);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        System.out.println("[view] form " + parameter.getFormId() + " '" + parameter.getCaption() + "' "
                + parameter.getOpenStyle().getShowType() + " " + parameter.getCustomParams());
        shownForms.add(parameter);
    }

    public List<String> getNotifications() {
        return notifications;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }
}
