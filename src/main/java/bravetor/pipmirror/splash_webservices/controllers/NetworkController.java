package bravetor.pipmirror.splash_webservices.controllers;

/**
 * Names the tag that every web-service request is queued under.
 */
public class NetworkController {
}
