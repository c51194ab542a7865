/*
 * Fills the custom parameters of a bill form's header (status tip and colours) for the bill the
 * view shows.
 */
package kd.tdc.tjga.business.formservice;

import java.util.Map;

import kd.bos.form.IFormView;

public interface IHeadFormService {

    Map<String, Object> buildCustomParams(IFormView view, Map<String, Object> customParams);
}
