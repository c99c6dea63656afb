/*
 * Holds the text and extra of a greeting message together with its current and next step numbers,
 * all as settable properties.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * 招呼消息体
 */
public class Greet implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The field names start with upper case, so the setters assign without this; the accessor
     * names still expose properties messageContent and messageExtra.
     */
    private String MessageContent;

    /**
     * A String, not the MessageExtra bean, so any structured extra travels here as text.
     */
    private String MessageExtra;

    /**
     * Integer rather than int, so an unset step is null and unboxing it throws.
     */
    private Integer currentStep;

    private Integer nextStep;

    public String getMessageExtra() {
        return MessageExtra;
    }

    public void setMessageExtra(String messageExtra) {
        MessageExtra = messageExtra;
    }

    public String getMessageContent() {
        return MessageContent;
    }

    public void setMessageContent(String messageContent) {
        MessageContent = messageContent;
    }

    public Integer getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(Integer currentStep) {
        this.currentStep = currentStep;
    }

    public Integer getNextStep() {
        return nextStep;
    }

    public void setNextStep(Integer nextStep) {
        this.nextStep = nextStep;
    }

}
