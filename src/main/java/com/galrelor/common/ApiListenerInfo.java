/*
 * Deprecated ApiListener whose onSuccess ignores the data it receives.
 */
package com.galrelor.common;

@Deprecated
public class ApiListenerInfo implements ApiListener
{
    @Override
    public void onSuccess(Object data)
    {
    }
}
