package com.prirario.service;

import com.prirario.accessories.R;
import com.prirario.accessories.util.ResourceUtil;
import com.prirario.exception.RemoteServiceException;
import com.prirario.service.hessian.HessianFactory;

/**
 * Hands out the one ISyncService proxy for the server at R.string.base_server_url.
 */
public class RemoteServiceFactory {

    private static ISyncService syncService;

    /**
     * Builds the proxy on first use. Safe to call from several threads.
     */
    public static synchronized ISyncService getSyncServiceInstance() throws RemoteServiceException {
        if (syncService == null) {
            try {
                syncService = HessianFactory.ProxyFactory.create(ISyncService.class,
                        ResourceUtil.getString(R.string.base_server_url));
            } catch (Exception e) {
                throw new RemoteServiceException("Unable to create the sync service: " + e.getMessage(), e);
            }
        }
        return syncService;
    }
}
