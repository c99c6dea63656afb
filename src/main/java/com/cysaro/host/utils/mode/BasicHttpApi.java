package com.cysaro.host.utils.mode;

/** Marks a class that holds plug-in server paths. */
public interface BasicHttpApi {
}
