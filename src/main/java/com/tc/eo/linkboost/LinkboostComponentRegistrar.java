package com.tc.eo.linkboost;

import android.content.Context;

import com.zendario.common.framework.Component;
import com.zendario.common.framework.ComponentRegistrar;
import com.zendario.common.framework.Dependency;
import com.zendario.common.framework.ZendaRioConfig;

import java.util.Arrays;
import java.util.List;

public class LinkboostComponentRegistrar implements ComponentRegistrar {

  @Override
  public List<Component<?>> getComponents() {
    // ZendaRioConfig and Context are required because LinkboostImpl takes its log level from
    // ZendaRioConfig and builds the MpAccClient from the Context when it is constructed.
    return Arrays.asList(
        Component.builder(Linkboost.class)
            .name("Linkboost")
            .add(Dependency.required(ZendaRioConfig.class))
            .add(Dependency.required(Context.class))
            .factory(
                container ->
                    new LinkboostImpl(
                        container.get(ZendaRioConfig.class), container.get(Context.class)))
            .build()
            );
  }
}
