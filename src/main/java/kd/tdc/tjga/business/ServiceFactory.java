/*
 * Hands out the module's services by class, each a new instance made through its no-argument
 * constructor.
 */
package kd.tdc.tjga.business;

public class ServiceFactory {

    public static <T> T getService(Class<T> serviceClass) {
        try {
            return serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create service " + serviceClass.getName(), e);
        }
    }
}
