/*
 * Calls three window animation leash methods of View by reflection, for use where the runtime's
 * View class exposes them. checkValid tests that all three names appear among the public methods
 * of the wrapped view's class. Each wrapper then looks the method up on View, caches it by name in
 * a concurrent map and invokes it on the wrapped view, catching any Exception.
 */
package com.vivo.springkit.proxy;

import android.view.SurfaceControl;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ViewProxy {

    public static final String[] METHODS_NAME = {"createRootWindowAnimationLeash",
            "destroyRootWindowAnimationLeash",
            "updateWindowAnimationLeashPosition"};

    private final View mView;

    private Map<String, Method> mMethodsMap = new ConcurrentHashMap<>();

    public ViewProxy(View view){
        mView = view;
    }

    /**
     * Only names are compared, so a same-named method with other parameter types still passes; any
     * exception, for example from a null view, yields false.
     */
    public boolean checkValid(){
        try{
            Class clazz = mView.getClass();
            Method[] methods = clazz.getMethods();
            List<String> nameList = new ArrayList<>();
            for (Method method:methods){
                nameList.add(method.getName());
            }
            for (String methodName:METHODS_NAME){
                if (!nameList.contains(methodName)){
                    return false;
                }
            }
        }catch (Exception e){
            return false;
        }
        return true;
    }


    /**
     * The cache key is the name alone, so the parameter types given on the first lookup of a name
     * are the ones kept.
     */
    private Method getMethod(String methodName, Class... args) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        Method method = mMethodsMap.get(methodName);
        if (method==null){
            method = View.class.getMethod(methodName,args);
            mMethodsMap.put(methodName,method);
        }
        return method;
    }


    /**
     * Returns null when the lookup fails, the call throws or the method itself returns null.
     */
    public SurfaceControl createRootWindowAnimationLeash() {
        try {
            Method method = getMethod("createRootWindowAnimationLeash");
            return (SurfaceControl) method.invoke(mView);
        } catch (Exception e) {
            return null;
        }
    }


    public void destroyRootWindowAnimationLeash() {
        try {
            Method method = getMethod("destroyRootWindowAnimationLeash");
            method.invoke(mView);
        } catch (Exception e) {
        }
    }


    /**
     * Failures are ignored and nothing is reported to the caller.
     */
    public void updateWindowAnimationLeashPosition(int top,int bottom) {
        try {
            Method method = getMethod("updateWindowAnimationLeashPosition",int.class,int.class);
            method.invoke(mView,top,bottom);
        } catch (Exception e) {
        }
    }
}
