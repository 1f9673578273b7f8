/*
 * Eagerly created singleton host list named "qp"; it stores hosts only and builds no ads.
 */
package com.jaltalor.ad.hosts;

/** qp 广告位。 */
public class QpAdProvider extends HostPool {

    private static final QpAdProvider instance = new QpAdProvider();

    private QpAdProvider() {
        super("qp");
    }

    @Override
    public void setHosts(String[] hosts) {
        super.setHosts(hosts);
    }

    public static QpAdProvider getInstance() {
        return instance;
    }
}
