package com.melneza.retrofithttp.callback;

import com.melneza.retrofithttp.exception.ApiException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * The result of a request, called on the main thread. Raw, or with T = String, onSuccess gets the
 * response body as a String; with another concrete T it gets the body parsed with Gson.
 */
public abstract class SimpleCallBack<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(ApiException e);

    /** T as the subclass binds it; null when it is left raw or open. */
    public Type getResultType() {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Class<?> c = getClass();
        while (c != null && c != SimpleCallBack.class) {
            Type sup = c.getGenericSuperclass();
            Class<?> superClass = c.getSuperclass();
            if (sup instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                TypeVariable<?>[] params = superClass.getTypeParameters();
                for (int i = 0; i < args.length; i++) {
                    Type arg = args[i];
                    if (arg instanceof TypeVariable && bound.containsKey(arg)) {
                        arg = bound.get(arg);
                    }
                    bound.put(params[i], arg);
                }
            }
            c = superClass;
        }
        Type t = bound.get(SimpleCallBack.class.getTypeParameters()[0]);
        return t instanceof TypeVariable ? null : t;
    }
}
