/*
 * Gives each session its own PhoneInfoModelDao, built from the master's registered config with an
 * identity scope of the requested type.
 */
package ym.greendao.gen;

import com.ym.gcrm.model.entry.PhoneInfoModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Written by hand in place of greenDAO's generated session: holds the PhoneInfoModel DAO.
 */
public class DaoSession extends AbstractDaoSession {

    private final PhoneInfoModelDao phoneInfoModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned so the identity scope set next belongs to this session alone, not
        // to other sessions of the same master.
        DaoConfig phoneInfoModelDaoConfig = daoConfigMap.get(PhoneInfoModelDao.class).clone();
        phoneInfoModelDaoConfig.initIdentityScope(type);
        phoneInfoModelDao = new PhoneInfoModelDao(phoneInfoModelDaoConfig, this);
        // Registering by entity class lets the session's generic insert, load and delete methods
        // find this DAO.
        registerDao(PhoneInfoModel.class, phoneInfoModelDao);
    }

    public PhoneInfoModelDao getPhoneInfoModelDao() {
        return phoneInfoModelDao;
    }
}
