// Stand-in for dexmaker's ProxyBuilder: dexmaker generates dex code, which a JVM cannot load, so this
// subclasses the given class with ByteBuddy and routes its overridable methods to the InvocationHandler.
package com.android.dx.stock;

import static net.bytebuddy.matcher.ElementMatchers.named;
import static net.bytebuddy.matcher.ElementMatchers.not;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import net.bytebuddy.implementation.InvocationHandlerAdapter;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;

public final class ProxyBuilder<T> {
    private final Class<T> baseClass;
    private InvocationHandler handler;

    private ProxyBuilder(Class<T> clazz) {
        baseClass = clazz;
    }

    public static <T> ProxyBuilder<T> forClass(Class<T> clazz) {
        return new ProxyBuilder<T>(clazz);
    }

    public ProxyBuilder<T> handler(InvocationHandler handler) {
        this.handler = handler;
        return this;
    }

    public T build() throws IOException {
        try {
            Class<? extends T> proxyClass = new ByteBuddy()
                    .subclass(baseClass)
                    .method(not(named("finalize")))
                    .intercept(InvocationHandlerAdapter.of(handler))
                    .make()
                    .load(baseClass.getClassLoader(), ClassLoadingStrategy.Default.WRAPPER)
                    .getLoaded();
            // This always uses the no-argument constructor; dexmaker's builder can also pass
            // arguments set through constructorArgTypes and constructorArgValues.
            return proxyClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }
}
