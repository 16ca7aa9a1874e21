/*
 * Holds one spring setting in three parallel forms: Rebound tension and friction, stiffness and
 * damping ratio, and After Effects freq and decay, with flag marking which constructor filled it.
 * Each constructor sets only its own pair and leaves the others at 0.0. The from* factories start
 * from one pair and compute the rest through the converter classes, always deriving stiffness and
 * damping first because the other conversions take them as input. fromOrigamiTensionAndFriction
 * and fromBouncinessAndSpeed fill only tension and friction.
 */
package com.vivo.springkit.rebound;

import com.vivo.springkit.utils.converter.AfterEffectValueConversion;
import com.vivo.springkit.utils.converter.BouncyConversion;
import com.vivo.springkit.utils.converter.GoogleValueConversion;
import com.vivo.springkit.utils.converter.OrigamiValueConverter;
import com.vivo.springkit.utils.converter.ReboundValueConversion;

public class SpringConfig {
    /**
     * 用于配置的计算方式标识。<br/>
     * REBOUND表示使用Rebound中的参数进行计算生成张力摩擦力
     * 1 FORMULA表示使用刚度阻尼等参数计算生成张力摩擦力
     */
    public static final int REBOUND = 0;
    /**
     * The freq/decay constructor sets flag to 2, which has no named constant here.
     */
    public static final int FORMULA = 1;

    /** 默认配置参数  */
    public static SpringConfig defaultConfig =
            new SpringConfig(176.0, 26.0);

    /** 由张力与摩擦力进行公式计算，标识为 REBOUND */
    public double tension;

    public double friction;

    /** 由刚度阻尼，标识为 FORMULA  */
    public double stiffness;

    /**
     * In the factories this holds a damping ratio, not a damping coefficient.
     */
    public double damping;

    /** after effect 公式计算参数 */
    public double freq;

    public double decay;

    /**
     * Equal to the flag value 2 that the freq/decay constructor assigns as a literal.
     */
    public static final float AE = 2f;

    /**
     * 0 for the tension/friction constructor, 1 for stiffness/damping, 2 for freq/decay; factories
     * never change it after filling the other fields.
     */
    public int flag;

    /**
     * The unused int parameter only separates this overload from the others; an int literal such
     * as 1 selects it.
     */
    public SpringConfig(double stiffness, double damping, int obj) {
        this.stiffness = stiffness;
        this.damping = damping;

        this.flag = FORMULA;
    }

    /**
     * The unused float parameter selects this overload; callers must pass a float such as 1.0f,
     * because an int literal would pick the stiffness constructor.
     */
    public SpringConfig(double freq, double decay, float obj) {
        this.freq = freq;
        this.decay = decay;

        this.flag = 2;
    }

    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;

        this.flag = REBOUND;
    }

    /**
     * Omits freq, decay and flag.
     */
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("tension,friction=[");
        b.append(tension).append(",");
        b.append(friction).append("]");
        b.append("stiffness,damping=[");
        b.append(stiffness).append(",");
        b.append(damping).append("]");
        return b.toString();
    }

    /**
     * Leaves stiffness, damping, freq and decay at 0.0, with flag REBOUND.
     */
    public static SpringConfig fromOrigamiTensionAndFriction(double tension, double friction) {
        return new SpringConfig(
                OrigamiValueConverter.tensionFromOrigamiValue(tension),
                OrigamiValueConverter.frictionFromOrigamiValue(friction));
    }

    /**
     * 通过 OrigamiValueConverter 进行计算
     *
     * @param bounciness 弹性
     * @param speed 速度基数
     */
    public static SpringConfig fromBouncinessAndSpeed(double bounciness, double speed) {
        // BouncyConversion takes speed first, the reverse of this method's parameter order.
        BouncyConversion bouncyConversion = new BouncyConversion(speed, bounciness);
        return SpringConfig.fromOrigamiTensionAndFriction(
                bouncyConversion.getBouncyTension(),
                bouncyConversion.getBouncyFriction());
    }

    /**
     * 由阻尼率和刚度计算 after effect 参数与 Rebound 参数
     *
     * @param dampingRatio 阻尼率
     * @param directRate 刚度
     */
    public static SpringConfig fromGoogleDampingRatioAndStiffness(double dampingRatio, double directRate) {
        // directRate goes first because the constructor's first parameter is stiffness; flag
        // becomes FORMULA.
        SpringConfig springConfig = new SpringConfig(directRate,dampingRatio,1);
        springConfig.decay = AfterEffectValueConversion.decayFromGoogle(springConfig.stiffness, springConfig.damping);
        // Runs after decay because the freq conversion reads the decay just computed.
        springConfig.freq = AfterEffectValueConversion.freqFromGoogle(springConfig.stiffness, springConfig.decay);
        // Rebound
        springConfig.tension = ReboundValueConversion.tensionFromStiffness(springConfig.stiffness);
        springConfig.friction = ReboundValueConversion.frictionFromDampingRatio(springConfig.damping, springConfig.stiffness);
        return springConfig;
    }

    /**
     * 通过 GoogleValueConversion 将 freq 与 decay 转化为刚度与阻尼率
     *
     * @param freq 频率
     * @param decay 衰减
     */
    public static SpringConfig fromAfterEffectFreqAndDecay(double freq, double decay) {
        // The 1.0f argument selects the freq/decay constructor, giving flag 2.
        SpringConfig springConfig = new SpringConfig(freq,decay,1.0f);
        springConfig.stiffness = GoogleValueConversion.stiffnessFromAfterEffect(springConfig.freq, springConfig.decay);
        springConfig.damping = GoogleValueConversion.dampingRatioFromAfterEffect(springConfig.decay);
        // Runs after stiffness and damping are set, since both Rebound conversions read them.
        springConfig.tension = ReboundValueConversion.tensionFromStiffness(springConfig.stiffness);
        springConfig.friction = ReboundValueConversion.frictionFromDampingRatio(springConfig.damping, springConfig.stiffness);
        return springConfig;
    }

    /**
     * 通过内部属性进行转化
     *
     * @param tension 张力
     * @param friction 摩擦力
     */
    public static SpringConfig fromReboundTensionAndFriction(double tension, double friction) {
        SpringConfig springConfig = new SpringConfig(tension, friction);
        springConfig.stiffness = GoogleValueConversion.stiffnessFromRebound(springConfig.tension);
        springConfig.damping = GoogleValueConversion.dampingRatioFromRebound(springConfig.tension, springConfig.friction);
        // AfterEffectValueConversion
        springConfig.decay = AfterEffectValueConversion.decayFromGoogle(springConfig.stiffness, springConfig.damping);
        springConfig.freq = AfterEffectValueConversion.freqFromGoogle(springConfig.stiffness, springConfig.decay);
        return springConfig;
    }
}
