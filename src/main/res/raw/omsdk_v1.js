// Stand-in for the IAB Open Measurement SDK's service script (omsdk-v1.js), which is not served: it records the events it is given.
var omidStandInEvents = [];
function omidStandInRecord(name, data) { omidStandInEvents.push({name: name, data: data}); }
