// Stand-in for FML's EventBus (not FML's code): calls each @SubscribeEvent method of the registered
// objects whose parameter takes the posted event.
package cpw.mods.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {
    private final List<Object> listeners = new ArrayList<Object>();

    public void register(Object target) {
        if (!listeners.contains(target))
            listeners.add(target);
    }

    public void unregister(Object target) {
        listeners.remove(target);
    }

    /** Returns true when a cancelable event was cancelled. */
    public boolean post(Event event) {
        for (Object target : new ArrayList<Object>(listeners)) {
            for (Method method : target.getClass().getMethods()) {
                // Methods without one parameter are skipped here, whereas FML's register rejects
                // them.
                if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(target, event);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return event.isCancelable() && event.isCanceled();
    }
}
