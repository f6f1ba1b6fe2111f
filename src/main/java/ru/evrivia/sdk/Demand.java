/*
 * Mutable record of one ad demand. The constructor fixes source, format and ad unit, and the
 * chained with-methods fill in cost, status and error as results come in. Status, cost and error
 * type stay null until they are set, and withError also forces the status to ERROR.
 */
package ru.evrivia.sdk;

import java.math.BigDecimal;

/**
 * Represents the Demand object: source, format, ad unit, status, cost and error.
 */
public class Demand {
    private DemandSource source;
    private DemandStatus status;
    private BigDecimal cost;
    private ErrorType errorType;
    private Format format;
    private String adUnitId;

    /**
     * Cost, status and error type start as null, so a caller must handle a null cost or status
     * before comparing or switching on it.
     */
    public Demand(DemandSource source, Format format, String adUnitId) {
        this.source = source;
        this.format = format;
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public BigDecimal getCost() {
        return cost;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public Format getFormat() {
        return format;
    }

    public DemandSource getSource() {
        return source;
    }

    public DemandStatus getStatus() {
        return status;
    }

    @SuppressWarnings("UnusedReturnValue")
    public Demand withCost(BigDecimal cost) {
        this.cost = cost;
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public Demand withError(ErrorType type) {
        this.errorType = type;
        // Setting an error overrides whatever status was set before; only a later withStatus call
        // moves the status off ERROR.
        status = DemandStatus.ERROR;
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public Demand withFormat(Format format) {
        this.format = format;
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public Demand withSource(DemandSource source) {
        this.source = source;
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public Demand withStatus(DemandStatus status) {
        this.status = status;
        return this;
    }
}
