package com.prirario.service.hessian;

import com.caucho.hessian.io.Hessian2Input;
import com.caucho.hessian.io.Hessian2Output;
import com.caucho.hessian.io.SerializerFactory;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Hessian 2 client over HTTP POST, built on the hessian.io classes alone: the library's
 * HessianProxyFactory needs javax.naming, which Android lacks.
 */
public class HessianFactory {

    /**
     * Creates the service proxies. Replies are deserialised with the class loader given to init,
     * so the com.prirario.model classes are found on any thread.
     */
    public static class ProxyFactory {

        private static SerializerFactory serializerFactory = new SerializerFactory(HessianFactory.class.getClassLoader());

        /**
         * Called from App.onCreate with the application class loader.
         */
        public static void init(ClassLoader classLoader) {
            serializerFactory = new SerializerFactory(classLoader);
        }

        /**
         * Returns a proxy of api whose every call is one POST to url.
         */
        public static <T> T create(Class<T> api, String url) throws MalformedURLException {
            final URL target = new URL(url);
            return api.cast(Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(target, args);
                    }
                    HttpURLConnection connection = (HttpURLConnection) target.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "x-application/hessian");
                    try (OutputStream os = connection.getOutputStream()) {
                        Hessian2Output out = new Hessian2Output(os);
                        out.setSerializerFactory(serializerFactory);
                        out.call(method.getName(), args);
                    }
                    try (InputStream is = connection.getInputStream()) {
                        // Skips the reply header "H", major, minor version.
                        new DataInputStream(is).readFully(new byte[3]);
                        Hessian2Input in = new Hessian2Input(is);
                        in.setSerializerFactory(serializerFactory);
                        return in.readReply(method.getReturnType());
                    }
                }
            }));
        }
    }
}
