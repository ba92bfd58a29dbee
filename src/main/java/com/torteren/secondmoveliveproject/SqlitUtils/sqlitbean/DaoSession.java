/*
 * Wraps a greenDAO session around one DAO for UserDataBean, built from the config the master
 * passes in.
 */
package com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/** A session on the user database, handing out its DAO. */
public class DaoSession extends AbstractDaoSession {
    private final UserDataBeanDao userDataBeanDao;

    public DaoSession(Database db, IdentityScopeType type, DaoConfig userDataBeanDaoConfig) {
        super(db);
        // The config is cloned so this session's identity scope is its own and the master's config
        // stays unchanged.
        DaoConfig config = userDataBeanDaoConfig.clone();
        config.initIdentityScope(type);
        userDataBeanDao = new UserDataBeanDao(config, this);
        // Registration lets the session's generic calls, such as insert(entity), find this DAO for
        // UserDataBean.
        registerDao(UserDataBean.class, userDataBeanDao);
    }

    public UserDataBeanDao getUserDataBeanDao() {
        return userDataBeanDao;
    }
}
