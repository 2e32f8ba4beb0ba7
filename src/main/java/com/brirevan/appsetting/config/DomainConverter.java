package com.brirevan.appsetting.config;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.brirevan.appsetting.debug.util.BuiltInAppConfig;
import com.brirevan.appsetting.model.entities.net.appconfig.ServerDomain;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.AppDomain;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.DomainEntity;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.DomainInfo;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.ImDomain;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.SsoDomain;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;

/**
 * 域名转换器工具类，负责不同域名模型间的转换逻辑。
 *
 * <p>核心功能：</p>
 * <ul>
 *   <li><b>toDomainInfo</b> - 将域名实体转换为域名信息实体</li>
 *   <li><b>toDomainEntity</b> - 将服务器域名实体转换为域名实体，用于处理来自服务端的数据</li>
 * </ul>
 *
 * <p>支持构建环境适应（正式环境/测试环境），自动添加HTTPS/HTTP协议前缀。</p>
 */
public class DomainConverter {

    /**
     * The class holds only static conversions, so it is never instantiated.
     */
    private DomainConverter() {
    }

    // 将域名实体转换为域名信息实体，实体为空时返回默认域名信息
    public static DomainInfo toDomainInfo(DomainEntity entity) {
        if (entity == null) {
            // A missing entity yields the built-in default domain set instead of null, so callers
            // always get a usable DomainInfo.
            return BuiltInAppConfig.createDomainInfo();
        }

        // 域名信息
        DomainInfo domainInfo = new DomainInfo();
        // A missing name becomes "No Name" and a missing id becomes "-1", which can never match
        // the release id "1".
        domainInfo.setName(entity.getName() == null ? "No Name" : entity.getName());
        domainInfo.setDomainId(entity.getDomainId() == null ? "-1" : entity.getDomainId());

        // 应用域名
        AppDomain appDomain = new AppDomain();
        // Each app domain falls back to an empty string, so AppDomain never receives null for
        // these fields.
        appDomain.setWatchDomain(entity.getWatchDomain() == null ? "" : entity.getWatchDomain());
        appDomain.setChatDomain(entity.getChatDomain() == null ? "" : entity.getChatDomain());
        appDomain.setLocationDomain(entity.getLocationDomain() == null ? "" : entity.getLocationDomain());
        appDomain.setPointsDomain(entity.getPointsDomain() == null ? "" : entity.getPointsDomain());
        appDomain.setActivityDomain(entity.getActivityDomain() == null ? "" : entity.getActivityDomain());
        appDomain.setSportDomain(entity.getSportDomain() == null ? "" : entity.getSportDomain());
        appDomain.setH5Domain(entity.getH5Domain() == null ? "" : entity.getH5Domain());
        appDomain.setStoreDomain(entity.getStoreDomain() == null ? "" : entity.getStoreDomain());
        appDomain.setGameDomain(entity.getGameDomain() == null ? "" : entity.getGameDomain());
        appDomain.setThemeDomain(entity.getThemeDomain() == null ? "" : entity.getThemeDomain());

        String shopDomain = entity.getShopDomain() == null ? "" : entity.getShopDomain();
        if (!TextUtils.isEmpty(shopDomain)) {
            if (shopDomain.startsWith("http://null")) {
                shopDomain = "https://shop.example/";
            }
        }
        appDomain.setShopDomain(shopDomain);
        appDomain.setGatewayDomain(entity.getGatewayDomain() == null ? "" : entity.getGatewayDomain());

        domainInfo.setAppDomain(appDomain);

        // IM域名
        ImDomain imDomain = new ImDomain();
        imDomain.setImJoinDomain(entity.getImJoinDomain());
        imDomain.setImBackupDomain(entity.getImBakcupDomain());
        imDomain.setImJoinGreyDomain(entity.getImJoinGreyDomain());
        imDomain.setImGreyBackupDomain(entity.getImGreyBackupDomain());

        domainInfo.setImDomain(imDomain);

        // sso域名
        SsoDomain ssoDomain = new SsoDomain();
        // SSO is copied without a scheme prefix and defaults to an empty string.
        ssoDomain.setSsoDomain(entity.getSsoDomain() == null ? "" : entity.getSsoDomain());

        domainInfo.setSsoDomain(ssoDomain);

        return domainInfo;
    }

    // 将服务器域名实体转换为域名实体，处理来自服务器的域名配置数据。
    @Nullable
    public static DomainEntity toDomainEntity(ServerDomain domain) {
        // Logging runs before the null check, so a null input still produces a log line.
        LogUtil.d("ConfigServiceImpl", "domain:" + domain);
        if (domain == null) {
            return null;
        }
        DomainEntity domainEntity = new DomainEntity();

        // The id becomes a string with String.valueOf, e.g. id 1 gives "1".
        String newDomainId = String.valueOf(domain.getId());
        domainEntity.setDomainId(newDomainId);
        domainEntity.setName(domain.getName());

        // 域名ID为 "1" 表示正式环境
        boolean isRelease = "1".equals(domainEntity.getDomainId());
        String prefix = isRelease ? "https://" : "http://";
        LogUtil.d("ConfigServiceImpl", "是否是正式环境:" + isRelease + " 前缀为 ：" + prefix);

        // Plain concatenation: a null server value turns into the text "null" after the prefix
        // rather than staying null.
        domainEntity.setWatchDomain(prefix + domain.getWatchDomain());
        domainEntity.setActivityDomain(prefix + domain.getActivityDomain());
        domainEntity.setChatDomain(prefix + domain.getChatDomain());
        domainEntity.setLocationDomain(prefix + domain.getLocationDomain());
        domainEntity.setPointsDomain(prefix + domain.getPointsDomain());
        domainEntity.setSportDomain(prefix + domain.getSportDomain());
        domainEntity.setH5Domain(prefix + domain.getH5Domain());
        domainEntity.setStoreDomain(prefix + domain.getStoreDomain());
        domainEntity.setGameDomain(prefix + domain.getGameDomain());
        domainEntity.setThemeDomain(prefix + domain.getThemeDomain());
        domainEntity.setShopDomain(prefix + domain.getShopDomain());
        domainEntity.setGatewayDomain(prefix + domain.getGatewayDomain());

        // The SSO and IM join domains are stored without any scheme prefix.
        domainEntity.setSsoDomain(domain.getSsoDomain());
        domainEntity.setImBakcupDomain(JsonUtil.toJSON(domain.getImBakcupDomainList()));
        domainEntity.setImJoinDomain(domain.getImJoinDomain());
        domainEntity.setImJoinGreyDomain(domain.getImJoinGreyDomain());
        domainEntity.setImGreyBackupDomain(JsonUtil.toJSON(domain.getImGreyBackupDomainList()));

        return domainEntity;
    }
}
